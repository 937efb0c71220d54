/*
 * Holds the shared crawler settings: the current site base URL, the page listing the latest
 * domains, the headers and user agent for that page, and one TLS socket factory used by every
 * request in the package. fetchLinks starts an asynchronous refresh. LinkListFetcher downloads the
 * listing on the IO scheduler, LinkListConsumer stores its first link in baseUrl, and
 * ErrorConsumer prints any failure. The call returns at once, so baseUrl keeps its old value until
 * the refresh lands.
 */
package cn.norvofen.lovelybt.crawler;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * btsow.rest抓取类
 */
public final class BtsowSite {
    public static final BtsowSite INSTANCE = new BtsowSite();

    //首页地址
    private static String baseUrl = "https://btsow.rest";

    //发布最新域名的页面
    static String siteUrl = "https://tellme.pw/btsow";

    //header中的ua
    static String userAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36";

    static final Map<String, String> headers = new LinkedHashMap<>();

    //使用系统默认的ssl证书校验
    private static final SSLSocketFactory socketFactory;

    static {
        // Host matches siteUrl's host because LinkListFetcher sends these headers to that page.
        headers.put("Host", "tellme.pw");
        headers.put("Connection", "keep-alive");
        headers.put("Upgrade-Insecure-Requests", "1");
        headers.put("Cache-Control", "no-cache");
        headers.put("Accept-Encoding", "gzip, deflate, br");
        headers.put("Accept-Language", "zh-CN,zh;q=0.9,en;q=0.8");
        headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8");
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform defaults. A failure
            // here aborts class initialisation, so BtsowSite becomes unusable.
            sc.init(null, null, new SecureRandom());
            socketFactory = sc.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private BtsowSite() {}

    public final String getBaseUrl() {
        return baseUrl;
    }

    public final void setBaseUrl(String baseUrl) {
        BtsowSite.baseUrl = baseUrl;
    }

    public final SSLSocketFactory getSocketFactory() {
        return socketFactory;
    }

    /**
     * 请求首页获取最新域名
     */
    public final void fetchLinks() {
        Observable.create(LinkListFetcher.INSTANCE).subscribeOn(Schedulers.io())
            .subscribe(LinkListConsumer.INSTANCE, ErrorConsumer.INSTANCE);
    }

}
