/*
 * Runs SiteParser on small hand-written pages, so each expected value can be read straight from
 * the markup in its test. parseList is checked on a search page, and parseDetail on a full detail
 * page and then on a page whose detail block is empty.
 */
package cn.norvofen.lovelybt.site;

import static org.junit.Assert.assertEquals;

import cn.norvofen.lovelybt.model.ContentFile;
import cn.norvofen.lovelybt.model.TorrentItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jsoup.Jsoup;
import org.junit.Test;

public class SiteParserTest {
  private final SiteParser parser = new SiteParser();

  @Test
  public void listSkipsTheHiddenXsRow() {
    // The header row carries hidden-xs and must be skipped; size and date sit in b tags here, so
    // their class names alone must pick them out.
    List<TorrentItem> items = parser.parseList(Jsoup.parse("<div class='container'><div class='data-list'>"
        + "<div class='row hidden-xs'><a title='head' href='h'></a><b class='size'>S</b><b class='date'>D</b></div>"
        + "<div class='row'><a title='One' href='http://x/1'></a><b class='size'>1 GB</b><b class='date'>2024</b></div>"
        + "</div></div>"));
    assertEquals(1, items.size());
    assertEquals("One", items.get(0).getTitle());
    assertEquals("http://x/1", items.get(0).getDetailUrl());
    assertEquals("1 GB", items.get(0).getSize());
    assertEquals("2024", items.get(0).getConvertDate());
  }

  @Test
  public void detailReadsTheSecondBlockAndReplacesEarlierFiles() {
    String row = "<div class='row'><div class='col-xs-8 col-sm-10 col-lg-11 file'>%s</div>"
        + "<div class='col-xs-4 col-sm-2 col-lg-1 text-right size'>%s</div></div>";
    TorrentItem item = new TorrentItem();
    // Three old files, the same ContentFile three times, must be replaced rather than added to.
    item.setContentFileList(new ArrayList<>(Collections.nCopies(3, new ContentFile())));
    // The first detail block holds the magnet and a first.txt row that must not be listed; in the
    // second, rows with an empty name or an empty size and the row nested in div.head are left
    // out, leaving a.mkv and d.zip.
    parser.parseDetail(Jsoup.parse("<div class='container'><div class='detail'>"
        + "<textarea id='magnetLink'>magnet:?xt=urn:btih:AB</textarea>" + String.format(row, "first.txt", "1 KB")
        + "</div><div class='detail'>" + String.format(row, "a.mkv", "1 GB") + String.format(row, "", "2 KB")
        + String.format(row, "b.txt", "") + "<div class='head'>" + String.format(row, "c", "3 KB") + "</div>"
        + String.format(row, "d.zip", "4 KB") + "</div></div>"), item);
    assertEquals("magnet:?xt=urn:btih:AB", item.getMagnet());
    assertEquals("[ContentFile(name=a.mkv, size=1 GB), ContentFile(name=d.zip, size=4 KB)]",
        item.getContentFileList().toString());

    // A page with one empty detail block clears the list to size 0, not null.
    parser.parseDetail(Jsoup.parse("<div class='container'><div class='detail'></div></div>"), item);
    assertEquals(0, item.getContentFileList().size());
  }
}
