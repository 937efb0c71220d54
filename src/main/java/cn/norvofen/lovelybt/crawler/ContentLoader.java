/*
 * Entry point for UI code. Each call builds a pipeline from ContentRepository and subscribes an
 * observer that hands the single result, or the error message, to the given listener on the
 * Android main thread. Search passes the caller's page through and tags the reply with its key.
 */
package cn.norvofen.lovelybt.crawler;

import java.util.List;

import cn.norvofen.lovelybt.model.TorrentItem;

public final class ContentLoader {
    public static final ContentLoader INSTANCE = new ContentLoader();

    private static int page = 1;

    private ContentLoader() {}

    public final void loadDetail(TorrentItem lovely,
                                 DetailListener contentDetailListener) {
        ContentRepository.INSTANCE.loadDetail(lovely).subscribe(
            new DetailObserver(contentDetailListener)
        );
    }

    public final void search(String key, int page, SearchListener searchListener) {
        ContentRepository.INSTANCE.searchPage(key, ContentLoader.page, page).subscribe(
            new SearchObserver(searchListener, key)
        );
    }

    public interface DetailListener {
        void onSuccess(TorrentItem lovely);

        void onError(String err);
    }

    public interface SearchListener {

        /**
         * key receives the search key, so callers can match each reply to its query.
         */
        void onSuccess(String key, List<TorrentItem> result);

        void onError(String key, String err);
    }
}
