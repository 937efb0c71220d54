/*
 * Carries the search key from ContentLoader and passes it to the SearchListener with every
 * callback. On success the listener gets the result list; on error it gets the exception message,
 * which may be null.
 */
package cn.norvofen.lovelybt.crawler;

import java.util.List;

import cn.norvofen.lovelybt.model.TorrentItem;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class SearchObserver implements Observer<List<TorrentItem>> {
    final ContentLoader.SearchListener listener;
    final String key;

    SearchObserver(ContentLoader.SearchListener listener, String key) {
        this.listener = listener;
        this.key = key;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(List<TorrentItem> t) {
        listener.onSuccess(key, t);
    }

    @Override
    public void onError(Throwable e) {
        listener.onError(key, e.getMessage());
    }

}
