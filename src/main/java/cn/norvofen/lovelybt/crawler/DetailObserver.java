/*
 * Forwards the detail pipeline's outcome to a DetailListener: the item on success, the exception
 * message on error.
 */
package cn.norvofen.lovelybt.crawler;

import cn.norvofen.lovelybt.model.TorrentItem;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class DetailObserver implements Observer<TorrentItem> {
    final ContentLoader.DetailListener listener;

    DetailObserver(ContentLoader.DetailListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(TorrentItem t) {
        listener.onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // getMessage is null for exceptions built without a message, so the listener may receive
        // null.
        listener.onError(e.getMessage());
    }
}
