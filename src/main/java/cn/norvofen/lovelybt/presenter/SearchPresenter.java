/*
 * Drives the search screen: it starts searches and detail loads through the shared ContentLoader
 * and gives each request a callback that reports back into the same view. It also shows a welcome
 * dialog once, remembered through a stored preference.
 */
package cn.norvofen.lovelybt.presenter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.norvofen.lovelybt.R;
import cn.norvofen.lovelybt.crawler.ContentLoader;
import cn.norvofen.lovelybt.model.TorrentItem;
import cn.norvofen.lovelybt.contract.Presenter;
import cn.norvofen.lovelybt.contract.SearchView;

import com.blankj.utilcode.util.SPUtils;

import java.util.Objects;

public final class SearchPresenter implements Presenter {
  private final SearchView view;

  public SearchPresenter(SearchView searchView) {
    view = searchView;
  }

  /**
   * Reads first_open (true when absent); the flag is cleared before the dialog is built, so the
   * dialog is shown at most once even if building it fails.
   */
  public void showFirstOpenDialog(Context context) {
    Objects.requireNonNull(context, "context");
    boolean firstOpen = SPUtils.getInstance().getBoolean("first_open", true);
    if (!firstOpen) {
      return;
    }
    SPUtils.getInstance().put("first_open", false);
    Dialog dialog = new Dialog(context);
    dialog.setContentView(R.layout.first_open_dialog);
    View close = dialog.findViewById(R.id.close);
    close.setOnClickListener(new DismissListener(dialog));
    dialog.show();
  }

  /**
   * Items whose magnet is already set are shown at once; otherwise details are fetched and
   * DetailCallback shows them.
   */
  public void loadDetail(TorrentItem torrentItem) {
    if (torrentItem != null) {
      String magnet = torrentItem.getMagnet();
      if (magnet == null || magnet.length() == 0) {
        if (view != null) {
          view.showLoading();
        }
        ContentLoader.INSTANCE.loadDetail(torrentItem, new DetailCallback(this));
        return;
      } else {
        // Without a view, an item that already has its magnet is dropped.
        if (view != null) {
          view.showDetail(torrentItem);
          return;
        }
      }
    } else {
      // A null item still shows loading and then throws NullPointerException before any load
      // starts.
      if (view != null) {
        view.showLoading();
      }
      if (torrentItem == null) {
        throw new NullPointerException();
      }
      ContentLoader.INSTANCE.loadDetail(torrentItem, new DetailCallback(this));
    }
  }

  public void search(String keyword, int page) {
    Objects.requireNonNull(keyword, "keyword");
    TextUtils.isEmpty(keyword);
    // Only page 0 shows the loading indicator; later pages load without it, though SearchCallback
    // still calls hideLoading.
    if (page == 0) {
      if (view != null) {
        view.showLoading();
      }
    }
    ContentLoader.INSTANCE.search(keyword, page, new SearchCallback(this, page));
  }

  /**
   * Static accessor the callbacks use to reach the private view; it returns null when the
   * presenter was built without one.
   */
  public static final SearchView getView(SearchPresenter presenter) {
    return presenter.view;
  }

}
