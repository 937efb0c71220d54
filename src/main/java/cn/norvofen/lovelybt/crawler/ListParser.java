/*
 * Maps a fetched search page to its list of torrent items through the shared SiteParser; this runs
 * on the IO thread before delivery.
 */
package cn.norvofen.lovelybt.crawler;

import java.util.List;

import org.jsoup.nodes.Document;

import cn.norvofen.lovelybt.model.TorrentItem;
import io.reactivex.functions.Function;

final class ListParser implements Function<Document, List<TorrentItem>> {

    public static final ListParser INSTANCE = new ListParser();

    @Override
    public final List<TorrentItem> apply(Document document) {
        return ContentRepository.client.parseList(document);
    }
}
