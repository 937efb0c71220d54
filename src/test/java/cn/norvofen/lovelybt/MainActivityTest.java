/*
 * UI tests that start the launcher activity under Robolectric against the local HTTP server that
 * Host.site() runs, then type keywords, tap rows and check the list, dialogs, toasts and the paths
 * the server logged. Each test follows the same path: set BtsowSite.INSTANCE's base URL, launch,
 * act, then wait with Host.await, which idles the main looper until a condition holds or 20
 * seconds pass. The server, its request log and the base URL are shared across tests. A test that
 * points the base URL at "/down" sets it back before it expects success, and request checks use
 * contains or counted differences.
 */
package cn.norvofen.lovelybt;

import static cn.norvofen.lovelybt.crawler.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.norvofen.lovelybt.contract.SearchView;
import cn.norvofen.lovelybt.crawler.BtsowSite;
import cn.norvofen.lovelybt.crawler.Host;
import cn.norvofen.lovelybt.model.TorrentItem;

import com.blankj.utilcode.util.SPUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SiteStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private SiteStandIn site;
  private Activity activity;

  @Before
  public void setUp() throws Exception {
    // Host caches the server in a static field, so every test gets the same one and its requests
    // list keeps growing from test to test.
    site = Host.site();
    // Resetting the base URL here, before launch, undoes any address an earlier test left in the
    // shared BtsowSite.INSTANCE.
    BtsowSite.INSTANCE.setBaseUrl(site.baseUrl());
    // Host.launch also points BtsowSite.siteUrl at the server's /links page, so the address fetch
    // at start reads the server's list.
    activity = Host.launch();
  }

  @Test
  public void startShowsHeaderAndEmptyList() {
    int header = activity.getResources().getColor(R.color.headerColor);
    // The status bar is found by its tag in the decor view; casting its background to
    // ColorDrawable means the check fails unless it is a plain color.
    View statusBar = activity.getWindow().getDecorView().findViewWithTag("TAG_STATUS_BAR");
    assertEquals(header, ((ColorDrawable) statusBar.getBackground()).getColor());
    assertEquals(header, ((ColorDrawable) activity.findViewById(R.id.toolBar).getBackground()).getColor());
    assertTrue(activity.findViewById(R.id.inputKey).isShown());
    assertTrue(activity.findViewById(R.id.searchBtn).isShown());
    // Host.rows counts only children that hold a titleTv, so an empty result here means no result
    // rows, whatever else the list holds.
    assertTrue(rows().isEmpty());
    // Before any search, the empty view already shows its prompt title.
    assertEquals("输入关键词来搜索吧~", emptyText(com.qmuiteam.qmui.R.id.empty_view_title));
  }

  @Test
  public void firstOpenNoticeShowsOnceAndCloses() throws Exception {
    // Clearing the stored preferences with commit makes the next launch count as a first open.
    SPUtils.getInstance().clear(true);
    activity = Host.launch();
    Dialog notice = ShadowDialog.getLatestDialog();
    assertTrue(notice.isShowing());
    notice.findViewById(R.id.close).performClick();
    assertFalse(notice.isShowing());
    // A second launch after closing must add no dialog, so the latest dialog is still the closed
    // notice.
    Host.launch();
    assertEquals(notice, ShadowDialog.getLatestDialog());
  }

  @Test
  public void fetchLinksTakesTheFirstListedAddress() throws Exception {
    // An address under the reserved .invalid domain, which the start must replace.
    BtsowSite.INSTANCE.setBaseUrl("http://old.invalid");
    Host.launch();
    assertTrue(Host.await(() -> site.baseUrl().equals(BtsowSite.INSTANCE.getBaseUrl())));
  }

  @Test
  public void searchByEnterAndButtonShowsHighlightedRows() throws Exception {
    TextView input = activity.findViewById(R.id.inputKey);
    input.setText("Debian");
    // Both the down and the up Enter events are sent, as a real key press sends them.
    input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    // The tip dialog is checked before waiting, while the search is still running.
    assertTrue(((QMUITipDialog) ShadowDialog.getLatestDialog()).isShowing());
    awaitSearch("Debian");
    assertEquals(1, rows().size());

    search("Ubuntu");
    List<View> rows = rows();
    assertEquals("Ubuntu Touch for Ubuntu Fans", text(rows.get(0), R.id.titleTv).toString());
    assertEquals("2021-12-01", text(rows.get(0), R.id.dateTv).toString());
    assertEquals("900 MB", text(rows.get(0), R.id.sizeTV).toString());
    // The title holds "Ubuntu" twice and the test expects two color spans; it checks only the
    // second, whose color must be the accent color and whose covered text is "Ubuntu".
    Spanned title = (Spanned) text(rows.get(0), R.id.titleTv);
    ForegroundColorSpan[] spans = title.getSpans(0, title.length(), ForegroundColorSpan.class);
    assertEquals(2, spans.length);
    assertEquals(activity.getResources().getColor(R.color.colorAccent), spans[1].getForegroundColor());
    assertEquals("Ubuntu", title.subSequence(title.getSpanStart(spans[1]), title.getSpanEnd(spans[1])).toString());
    // Once the rows are in, the loading dialog is no longer showing.
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    // Page index 0 maps to the bare search path, with no "/page" part.
    assertTrue(site.requests.contains("/search/Ubuntu"));
  }

  @Test
  public void loadMoreAppendsPagesRetriesAFailedOneUntilAnEmptyOneEndsIt() throws Exception {
    search("Ubuntu");
    RecyclerView list = activity.findViewById(R.id.contentRv);
    // With PAGE_SIZE 5, the first page gives rows 0 to 4; scrolling to position 5 binds the end of
    // the list, which asks for the next page.
    list.scrollToPosition(SiteStandIn.PAGE_SIZE);
    assertTrue(Host.await(() -> list.getAdapter().getItemCount() == 8));
    // The app's page index 1 is "/page/2" on the server, as CrawlerTest shows for index n.
    assertTrue(site.requests.contains("/search/Ubuntu/page/2"));
    // A failed page is asked again, and no other, when the end is bound again.
    BtsowSite.INSTANCE.setBaseUrl(site.baseUrl() + "/down");
    list.scrollToPosition(7);
    // The server logs every path before matching it, so the failed request still shows up here.
    assertTrue(Host.await(() -> site.requests.contains("/down/search/Ubuntu/page/3")));
    BtsowSite.INSTANCE.setBaseUrl(site.baseUrl());
    assertTrue(Host.await(() -> {
      // Rebinding all rows on each poll brings the end of the list into view again, and that is
      // what asks for the failed page once more.
      list.getAdapter().notifyDataSetChanged();
      return site.requests.contains("/search/Ubuntu/page/3");
    }));
    // An ended load-more asks no more, though the footer is bound again.
    shadowOf(Looper.getMainLooper()).idle();
    // The sleep lets any request already sent reach the server, and the idles on both sides run
    // what it posts back; the count staying at 8 shows page 3 added no rows.
    Thread.sleep(500);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(8, list.getAdapter().getItemCount());
    assertFalse(site.requests.contains("/search/Ubuntu/page/4"));
  }

  @Test
  public void tappedRowShowsItsSheetWithMagnetAndFiles() throws Exception {
    search("Sintel");
    // The request log is shared across tests, so detail fetches are measured as a difference from
    // this point.
    long before = detailRequests();
    rows().get(0).performClick();
    // The tip dialog shows while the detail page loads.
    assertTrue(((QMUITipDialog) ShadowDialog.getLatestDialog()).isShowing());
    BottomSheetDialog sheet = awaitSheet();
    View content = sheet.getWindow().getDecorView();
    assertEquals("Sintel Open Movie", text(content, R.id.detailTitleTv).toString());
    String magnet = text(content, R.id.detailUrlTv).toString();
    // The server URL-encodes the title into the magnet, so "Sintel Open Movie" ends the link as
    // "dn=Sintel+Open+Movie".
    assertTrue(magnet.startsWith("magnet:?xt=urn:btih:") && magnet.endsWith("&dn=Sintel+Open+Movie"));
    ViewGroup files = sheet.findViewById(R.id.detailRv);
    assertEquals(2, files.getChildCount());
    assertEquals("sintel.mkv", text(files.getChildAt(0), R.id.nameTv).toString());
    assertEquals("1.2 GB", text(files.getChildAt(0), R.id.sizeTv).toString());

    // The row now has its magnet: a second tap shows it at once, without a fetch.
    rows().get(0).performClick();
    // The latest dialog is already a sheet with no wait in between, and the log shows a single
    // detail fetch for both taps.
    assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
    assertEquals(before + 1, detailRequests());
  }

  @Test
  public void tappedMagnetIsCopied() throws Exception {
    TextView magnet = openSheet("Sintel").findViewById(R.id.detailUrlTv);
    magnet.performClick();
    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    // The copied text must equal the whole magnet shown in the sheet.
    assertEquals(magnet.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    // The confirmation is looked for among the latest dialog's views, not in a toast.
    assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "链接已复制到剪贴板~"));
  }

  @Test
  public void downloadWithAMagnetShowsNoToast() throws Exception {
    openSheet("Sintel").findViewById(R.id.detailDownloadTv).performClick();
    // With a magnet already known, the download tap must post no toast.
    assertNull(ShadowToast.getLatestToast());
  }

  @Test
  public void noRowsShowsTheEmptyViewTexts() throws Exception {
    // A keyword expected to match no title leaves the list empty and shows both the no-result
    // title and the detail text.
    search("nothing-like-this");
    assertEquals("没有搜到哦", emptyText(com.qmuiteam.qmui.R.id.empty_view_title));
    assertEquals("可以换个关键词再试试~", emptyText(com.qmuiteam.qmui.R.id.empty_view_detail));
  }

  @Test
  public void failedSearchOffersARetryThatSearchesAgain() throws Exception {
    // SiteStandIn answers "/down" paths with 404, so this search fails.
    BtsowSite.INSTANCE.setBaseUrl(site.baseUrl() + "/down");
    search("Ubuntu");
    assertEquals("搜索失败，请检查网络或开启VPN", emptyText(com.qmuiteam.qmui.R.id.empty_view_title));
    TextView retry = activity.findViewById(com.qmuiteam.qmui.R.id.empty_view_button);
    assertEquals("重试", retry.getText().toString());
    BtsowSite.INSTANCE.setBaseUrl(site.baseUrl());
    // The base URL is restored before the tap, so the retried search reaches the working search
    // path.
    retry.performClick();
    awaitSearch("Ubuntu");
    assertFalse(rows().isEmpty());
    assertFalse(activity.findViewById(R.id.emptyView).isShown());
  }

  @Test
  public void lateRepliesForAnOlderKeywordAreIgnored() throws Exception {
    search("Debian");
    SearchView view = (SearchView) activity;
    // The replies carry "Ubuntu" while "Debian" is the current keyword; the three copies of one
    // empty TorrentItem would show as three rows if they were accepted.
    view.showSearchResults("Ubuntu", new ArrayList<>(Collections.nCopies(3, new TorrentItem())), 0);
    view.showSearchError("Ubuntu", "late", 0);
    // Idling runs anything the callbacks posted; the single Debian row and the hidden empty view
    // show that both replies were dropped.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, rows().size());
    assertFalse(activity.findViewById(R.id.emptyView).isShown());
  }

  @Test
  public void failedDetailShowsAToast() throws Exception {
    search("Debian");
    TorrentItem missing = new TorrentItem();
    // Entry hashes are uppercase SHA-1 hex, so "missing" matches none of them and the server
    // answers this path with 404.
    missing.setDetailUrl(site.baseUrl() + "/detail/missing");
    ((SearchView) activity).showSearchResults("Debian", Collections.singletonList(missing), 0);
    // The reply uses the current keyword, so it is accepted and the list shows this single row.
    shadowOf(Looper.getMainLooper()).idle();
    rows().get(0).performClick();
    // The toast is awaited because the failed fetch is only reported after the tap returns.
    assertTrue(Host.await(() -> ShadowToast.getLatestToast() != null));
    assertTrue(hasText(ShadowToast.getLatestToast().getView(), "加载失败，请重试~"));
  }

  private void search(String keyword) throws Exception {
    ((TextView) activity.findViewById(R.id.inputKey)).setText(keyword);
    activity.findViewById(R.id.searchBtn).performClick();
    awaitSearch(keyword);
  }

  private void awaitSearch(String keyword) throws Exception {
    // The wait ends once the button is clickable again and either no rows show or the first title
    // contains the keyword, case-sensitively; an empty list counts so that failed and no-match
    // searches also end it.
    View button = activity.findViewById(R.id.searchBtn);
    // A late load-more reply for the keyword before makes the button clickable again too.
    assertTrue(Host.await(() -> button.isClickable()
        && (rows().isEmpty() || text(rows().get(0), R.id.titleTv).toString().contains(keyword))));
  }

  private BottomSheetDialog openSheet(String keyword) throws Exception {
    search(keyword);
    rows().get(0).performClick();
    return awaitSheet();
  }

  private BottomSheetDialog awaitSheet() throws Exception {
    assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog));
    return (BottomSheetDialog) ShadowDialog.getLatestDialog();
  }

  private long detailRequests() {
    // Server threads add to the synchronized list, so streaming over it must hold the list's lock.
    synchronized (site.requests) {
      // Only paths under /detail/ count, so searches made in between leave the difference
      // unchanged.
      return site.requests.stream().filter(path -> path.startsWith("/detail/")).count();
    }
  }

  private List<View> rows() {
    return Host.rows(activity);
  }

  private String emptyText(int id) {
    // The empty view's texts come from the QMUI ids inside R.id.emptyView.
    return text(activity.findViewById(R.id.emptyView), id).toString();
  }

  private static boolean hasText(View view, String text) {
    // The whole text must match exactly; a part of it is not enough.
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
      return true;
    }
    // Children are searched depth first; for a view that is not a ViewGroup, the loop ends at
    // once.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      if (hasText(((ViewGroup) view).getChildAt(i), text)) {
        return true;
      }
    }
    return false;
  }
}
