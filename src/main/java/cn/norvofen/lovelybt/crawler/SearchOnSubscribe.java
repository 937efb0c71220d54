/*
 * Performs the blocking search-page fetch for one keyword and page when subscribed, emitting the
 * document or an error.
 */
package cn.norvofen.lovelybt.crawler;

import org.jsoup.nodes.Document;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 搜索结果
 */
final class SearchOnSubscribe implements ObservableOnSubscribe<Document> {
    final String keyword;
    final int page;

    SearchOnSubscribe(String keyword, int page) {
        this.keyword = keyword;
        this.page = page;
    }

    @Override
    public final void subscribe(ObservableEmitter<Document> emitter) {
        try {
            Document document = ContentRepository.client.fetchSearchPage(keyword, page);
            // A null page is reported as an error because RxJava does not accept null in onNext.
            if (document == null) {
                emitter.onError(new Exception("解析错误"));
            } else {
                emitter.onNext(document);
            }
        } catch (Exception e) {
            // Printed, then forwarded so SearchObserver reports it to the listener with the key.
            e.printStackTrace();
            emitter.onError(e);
        }
    }
}
