/*
 * Builds cold Observables around the shared SiteParser, so nothing is fetched until subscription.
 * The fetch and the map to parsed results then run on an IO thread, and results arrive on the
 * Android main thread. Because map comes before observeOn, HTML parsing also stays off the main
 * thread.
 */
package cn.norvofen.lovelybt.crawler;

import java.util.List;

import cn.norvofen.lovelybt.model.TorrentItem;
import cn.norvofen.lovelybt.site.SiteParser;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class ContentRepository {
    public static final ContentRepository INSTANCE = new ContentRepository();

    static final SiteParser client = new SiteParser();

    private ContentRepository() {}

    public final Observable<TorrentItem> loadDetail(TorrentItem lovely) {
        return Observable.create(new DetailOnSubscribe(lovely)).map(new DetailMapper(lovely)).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread());
    }

    public final Observable<List<TorrentItem>> searchPage(String key, int firstPage, int page) {
        return Observable.create(new SearchOnSubscribe(key, page)).map(ListParser.INSTANCE).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread());
    }

}
