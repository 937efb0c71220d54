package cn.norvofen.lovelybt.crawler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;

import cn.norvofen.lovelybt.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.SiteStandIn;

/**
 * The host's part, for the start and the tests: the site stand-in on this machine, and the app
 * started under Robolectric from its manifest's launcher entry.
 */
public final class Host {
  private static SiteStandIn site;

  private Host() {}

  public static SiteStandIn site() throws IOException {
    if (site == null) {
      site = SiteStandIn.start();
    }
    return site;
  }

  /** Points the address page at the stand-in and starts the launcher activity. */
  public static Activity launch() throws Exception {
    BtsowSite.siteUrl = site().siteUrl();
    Application app = RuntimeEnvironment.getApplication();
    // utilcode keeps the first Application it finds; each run hands it the current one.
    Utils.init(app);
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Class<? extends Activity> activity =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    return Robolectric.buildActivity(activity, intent).setup().get();
  }

  /** Runs the main looper until the condition holds, for up to 20 seconds. */
  public static boolean await(Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 20000;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.call()) {
        return true;
      }
      Thread.sleep(20);
    }
    return false;
  }

  /** The result rows that the list shows now, in order. */
  public static List<View> rows(Activity activity) {
    ViewGroup list = activity.findViewById(R.id.contentRv);
    List<View> rows = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      if (list.getChildAt(i).findViewById(R.id.titleTv) != null) {
        rows.add(list.getChildAt(i));
      }
    }
    return rows;
  }

  public static CharSequence text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText();
  }
}
