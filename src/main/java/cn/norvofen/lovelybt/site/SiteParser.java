/*
 * Scrapes a torrent search site with jsoup: it builds search and page URLs from the site's base
 * URL, turns a results page into TorrentItem objects and fills an item's magnet and file list from
 * its detail page. It also supplies fixed request headers and a referrer through its BaseSearcher
 * overrides.
 */
package cn.norvofen.lovelybt.site;

import cn.norvofen.lovelybt.crawler.BaseSearcher;
import cn.norvofen.lovelybt.crawler.BtsowSite;
import cn.norvofen.lovelybt.model.ContentFile;
import cn.norvofen.lovelybt.model.TorrentItem;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class SiteParser extends BaseSearcher {
  /**
   * LinkedHashMap keeps headers in insertion order; every getHeaders call returns this same map.
   */
  private final Map<String, String> headers = new LinkedHashMap<>();

  public SiteParser() {
    // Host header is the base URL without its scheme
    headers.put("Host",
        BtsowSite.INSTANCE.getBaseUrl().replace("https://", ""));
    headers.put("Connection", "keep-alive");
    headers.put("Upgrade-Insecure-Requests", "1");
    headers.put("Cache-Control", "max-age=0");
    headers.put("Accept-Encoding", "gzip, deflate, br");
    headers.put("Accept-Language", "zh-CN,zh;q=0.9,en;q=0.8");
    headers.put("Accept",
        "text/html,application/xhtml+xml," + "application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8");
  }

  /**
   * Fills the given item in place and returns it. The magnet is the text of #magnetLink, empty
   * when that element is absent. The file list is always replaced by a new list, left empty when
   * the page has fewer than two detail blocks.
   */
  public TorrentItem parseDetail(Document doc, TorrentItem torrentItem) {
    Objects.requireNonNull(doc, "doc");
    Objects.requireNonNull(torrentItem, "lovely");
    torrentItem.setMagnet(doc.select("#magnetLink").text());
    Elements div = doc.select("body > div.container > div.detail");
    // the second detail block holds the file list
    final Element detail = div.size() > 1 ? div.get(1) : null;
    torrentItem.setContentFileList(new ArrayList<ContentFile>());
    if (detail != null) {
      Elements children = detail.children();
      if (children != null) {
        // Only direct children with class row are read as file entries; other children are
        // ignored.
        for (Element child : children) {
          if (child.hasClass("row")) {
            final String name_text = child.select("div.col-xs-8.col-sm-10.col-lg-11.file").text();
            final String size_text = child.select("div.col-xs-4.col-sm-2.col-lg-1.text-right.size").text();
            // A file is added only when both its name and size cells have text; a row with an
            // empty size is skipped.
            if (!(name_text == null || name_text.length() == 0)
                && !(size_text == null || size_text.length() == 0)) {
              ContentFile file = new ContentFile();
              file.setName(name_text);
              file.setSize(size_text);
              List<ContentFile> fileList = torrentItem.getContentFileList();
              if (fileList != null) {
                fileList.add(file);
              }
            }
          }
        }
      }
    }

    return torrentItem;
  }

  @Override
  public String buildUrl(String key) {
    Objects.requireNonNull(key, "key");
    return BtsowSite.INSTANCE.getBaseUrl() + "/search/" + key;
  }

  @Override
  public String buildPageUrl(String key, int page) {
    Objects.requireNonNull(key, "key");
    // page is zero-based in this call: page 0 requests /page/1 and page 2 requests /page/3, as in
    // base/search/foo/page/3.
    return BtsowSite.INSTANCE.getBaseUrl() + "/search/" + key + "/page/" + (page + 1);
  }

  public List<TorrentItem> parseList(Document doc) {
    Objects.requireNonNull(doc, "doc");
    // Each direct div child of the data list is a candidate row; rows with class hidden-xs are
    // skipped.
    Elements dataList = doc.select("body > div.container > div.data-list > div");
    List<TorrentItem> lovelyList = new ArrayList<>();
    for (Element element : dataList) {
      if (!element.hasClass("hidden-xs")) {
        // Title and detail link come from the first anchor; a row lacking an anchor, size or date
        // element throws NullPointerException and aborts the whole list.
        Element elem = element.select("a").first();
        final TorrentItem lovely = new TorrentItem();
        lovely.setTitle(elem.attr("title"));
        lovely.setDetailUrl(elem.attr("href"));
        // Size and date are the text of the first elements carrying those classes.
        lovely.setSize(element.getElementsByClass("size").first().text());
        lovely.setConvertDate(element.getElementsByClass("date").first().text());
        lovelyList.add(lovely);
      }
    }

    return lovelyList;
  }

  @Override
  public Map<String, String> getHeaders() {
    return headers;
  }

  @Override
  public String getReferrer() {
    // The referrer is the bare base URL, scheme included, unlike the Host header.
    return BtsowSite.INSTANCE.getBaseUrl();
  }
}
