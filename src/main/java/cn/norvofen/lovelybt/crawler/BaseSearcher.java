/*
 * Base for a site searcher. Subclasses supply the search URLs, referrer and extra headers. The two
 * fetch methods turn these into a jsoup GET with a fixed browser user agent and BtsowSite's socket
 * factory, then return the parsed HTML page, blocking the calling thread.
 */
package cn.norvofen.lovelybt.crawler;

import java.io.IOException;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import cn.norvofen.lovelybt.model.TorrentItem;

public abstract class BaseSearcher implements Provider {
    private final String userAgent;

    public BaseSearcher() {
        userAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36";
    }

    public abstract String getReferrer();

    public abstract String buildUrl(String key);

    public abstract String buildPageUrl(String key, int page);

    public abstract Map<String, String> getHeaders();

    public Document fetchSearchPage(String key, int page) throws IOException {
        String url = buildUrl(key);
        // Page 0 or below keeps the first-page URL from buildUrl, while a positive page such as 2
        // replaces it with buildPageUrl(key, 2).
        if (page > 0) {
            url = buildPageUrl(key, page);
        }
        Connection connect = Jsoup.connect(url);
        connect.userAgent(userAgent);
        connect.referrer(getReferrer());
        connect.headers(getHeaders());
        connect.sslSocketFactory(BtsowSite.INSTANCE.getSocketFactory());
        return connect.get();
    }

    public Document fetchDetail(TorrentItem lovely) throws IOException {
        String url = lovely.getDetailUrl();
        // With no detail link, no request is made and the caller receives null instead of an
        // exception.
        if (url == null) {
            return null;
        }
        if (!url.startsWith("http")) {
            if (url.startsWith("//")) {
                url = "https:" + url;
            } else {
                url = "https://" + url;
            }
        }
        Connection connect = Jsoup.connect(url);
        connect.userAgent(userAgent);
        connect.referrer(getReferrer());
        connect.headers(getHeaders());
        connect.sslSocketFactory(BtsowSite.INSTANCE.getSocketFactory());
        return connect.get();
    }
}
