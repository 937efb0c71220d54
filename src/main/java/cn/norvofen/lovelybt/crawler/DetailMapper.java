/*
 * Parses a fetched detail page into a TorrentItem through the shared SiteParser, using the same
 * item whose detail link produced the page.
 */
package cn.norvofen.lovelybt.crawler;

import org.jsoup.nodes.Document;

import cn.norvofen.lovelybt.model.TorrentItem;
import io.reactivex.functions.Function;

final class DetailMapper implements Function<Document, TorrentItem> {
    final TorrentItem item;

    DetailMapper(TorrentItem item) {
        this.item = item;
    }

    @Override
    public final TorrentItem apply(Document document) {
        return ContentRepository.client.parseDetail(document, item);
    }

}
