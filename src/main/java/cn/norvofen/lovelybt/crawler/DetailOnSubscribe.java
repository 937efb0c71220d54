/*
 * Runs the blocking detail fetch for one item when subscribed and emits either the page or an
 * error.
 */
package cn.norvofen.lovelybt.crawler;

import org.jsoup.nodes.Document;

import cn.norvofen.lovelybt.model.TorrentItem;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class DetailOnSubscribe implements ObservableOnSubscribe<Document> {
    final TorrentItem item;

    DetailOnSubscribe(TorrentItem item) {
        this.item = item;
    }

    @Override
    public final void subscribe(ObservableEmitter<Document> emitter) {
        try {
            Document document = ContentRepository.client.fetchDetail(item);
            // A null page becomes an error, since RxJava rejects null items in onNext.
            if (document == null) {
                emitter.onError(new Exception("解析错误"));
            } else {
                emitter.onNext(document);
            }
        } catch (Exception e) {
            // The exception is printed and also passed on, so the observer's onError still runs.
            e.printStackTrace();
            emitter.onError(e);
        }
    }

}
