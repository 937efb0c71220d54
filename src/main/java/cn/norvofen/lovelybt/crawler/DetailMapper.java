package cn.norvofen.lovelybt.crawler;

import org.jsoup.nodes.Document;

import cn.norvofen.lovelybt.model.TorrentItem;
import cn.norvofen.lovelybt.site.SiteParser;
import io.reactivex.functions.Function;

final class DetailMapper implements Function<Document, TorrentItem> {
    final TorrentItem item;

    DetailMapper(TorrentItem item) {
        this.item = item;
    }

    @Override
    public final TorrentItem apply(Document document) {
        try {
            SiteParser client = ContentRepository.client;
            TorrentItem item = this.item;
            client.parseDetail(document, item);
            return item;
        } catch (Exception e) {
            throw e;
        }
    }

}
