/*
 * Downloads the domain listing page at BtsowSite.siteUrl with that class's headers, user agent and
 * socket factory. It emits one list holding the link address found in each matching heading.
 */
package cn.norvofen.lovelybt.crawler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class LinkListFetcher implements ObservableOnSubscribe<List<String>> {
    public static final LinkListFetcher INSTANCE = new LinkListFetcher();

    private LinkListFetcher() {}

    @Override
    public final void subscribe(ObservableEmitter<List<String>> emitter) throws IOException {
        Connection connect = Jsoup.connect(BtsowSite.siteUrl);

        connect.headers(BtsowSite.headers);
        connect.userAgent(BtsowSite.userAgent);
        connect.referrer(BtsowSite.siteUrl);
        connect.sslSocketFactory(BtsowSite.INSTANCE.getSocketFactory());

        // 40000 ms, a 40 second limit on connecting and reading.
        connect.timeout(40000);

        // An IOException here escapes subscribe, and Observable.create turns it into onError,
        // which reaches ErrorConsumer.
        Document document = connect.get();
        // The selector depends on the listing page's layout. If nothing matches, an empty list is
        // emitted and LinkListConsumer keeps the old base URL.
        Elements elements = document.select("body > div > div.info > div > div.col-lg-10.col-md-9.col-sm-8.text > h2");
        List<String> links = new ArrayList<>();
        for (Element element : elements) {
            String href = element.select("strong > a").attr("href");
            links.add(href);
        }
        emitter.onNext(links);
    }
}
