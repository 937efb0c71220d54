/*
 * Runs the app once as a user would and prints what it shows instead of asserting. It launches the
 * activity, waits for the base URL to become the local server's address and closes the first-open
 * notice if it is showing. It then searches for the "keyword" system property ("ubuntu" by
 * default) and prints either the empty view's texts or each row. Last, it taps the first row and
 * prints the sheet's title, magnet and files. The results of Host.await are ignored, so a timeout
 * does not stop the run, and later steps act on whatever the screen shows then.
 */
package cn.norvofen.lovelybt.crawler;

import static cn.norvofen.lovelybt.crawler.Host.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvofen.lovelybt.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start, as its users run it: mvn -q test -Dtest=AppLaunch -Dkeyword=WORD. Starts the
 * site stand-in and MainActivity, searches for the keyword, prints the screen, then taps the
 * first row and prints its detail sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

  @Test
  public void run() throws Exception {
    String keyword = System.getProperty("keyword", "ubuntu");
    final Activity activity = Host.launch();
    final String site = Host.site().baseUrl();
    // Launch has already started the address fetch; this waits for it to replace the base URL.
    Host.await(() -> site.equals(BtsowSite.INSTANCE.getBaseUrl()));
    System.out.println("site address: " + BtsowSite.INSTANCE.getBaseUrl());
    Dialog notice = ShadowDialog.getLatestDialog();
    if (notice != null && notice.isShowing()) {
      System.out.println("first-open notice shown; closing it");
      notice.findViewById(R.id.close).performClick();
    }

    ((TextView) activity.findViewById(R.id.inputKey)).setText(keyword);
    final View searchBtn = activity.findViewById(R.id.searchBtn);
    searchBtn.performClick();
    // The search button is clickable again once the search has answered.
    Host.await(searchBtn::isClickable);

    View empty = activity.findViewById(R.id.emptyView);
    // A visible empty view means no rows or a failed search, so there is nothing to tap.
    if (empty.getVisibility() == View.VISIBLE) {
      System.out.println("empty view: " + text(empty, com.qmuiteam.qmui.R.id.empty_view_title)
          + " / " + text(empty, com.qmuiteam.qmui.R.id.empty_view_detail));
      return;
    }
    List<View> rows = Host.rows(activity);
    for (View row : rows) {
      System.out.println("row: " + text(row, R.id.titleTv) + " | " + text(row, R.id.dateTv)
          + " | " + text(row, R.id.sizeTV));
    }
    if (rows.isEmpty()) {
      return;
    }
    View firstRow = rows.get(0);
    firstRow.performClick();
    Host.await(() -> ShadowDialog.getLatestDialog() instanceof
        com.google.android.material.bottomsheet.BottomSheetDialog);
    Dialog sheet = ShadowDialog.getLatestDialog();
    System.out.println("detail title: " + text(sheet.getWindow().getDecorView(), R.id.detailTitleTv));
    System.out.println("magnet: " + text(sheet.getWindow().getDecorView(), R.id.detailUrlTv));
    ViewGroup files = sheet.findViewById(R.id.detailRv);
    for (int i = 0; i < files.getChildCount(); i++) {
      View file = files.getChildAt(i);
      ImageView icon = file.findViewById(R.id.ivType);
      System.out.println("file: " + text(file, R.id.nameTv) + " | " + text(file, R.id.sizeTv) + " | "
          + activity.getResources().getResourceEntryName(
              shadowOf(icon.getDrawable()).getCreatedFromResId()));
    }
  }
}
