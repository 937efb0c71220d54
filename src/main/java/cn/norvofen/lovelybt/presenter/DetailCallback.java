/*
 * Receives the result of a detail load started by SearchPresenter.loadDetail and forwards it to
 * that presenter's view, hiding the loading indicator before showing the item or the error.
 */
package cn.norvofen.lovelybt.presenter;

import cn.norvofen.lovelybt.crawler.ContentLoader;
import cn.norvofen.lovelybt.model.TorrentItem;
import cn.norvofen.lovelybt.contract.SearchView;

import java.util.Objects;

public final class DetailCallback implements ContentLoader.DetailListener {
  final SearchPresenter presenter;

  DetailCallback(SearchPresenter searchPresenter) {
    presenter = searchPresenter;
  }

  @Override
  public void onSuccess(TorrentItem torrentItem) {
    // A null item fails here with a NullPointerException before the view is touched.
    Objects.requireNonNull(torrentItem, "lovely");
    SearchView view = SearchPresenter.getView(presenter);
    if (view != null) {
      view.hideLoading();
    }
    // Each view call re-reads the presenter's final view field and skips the call when there is no
    // view.
    view = SearchPresenter.getView(presenter);
    if (view != null) {
      view.showDetail(torrentItem);
    }
  }

  @Override
  public void onError(String msg) {
    SearchView view = SearchPresenter.getView(presenter);
    if (view != null) {
      view.hideLoading();
    }
    view = SearchPresenter.getView(presenter);
    if (view != null) {
      // Errors carry no item, so only the message reaches the view.
      view.showDetailError(msg);
    }
  }
}
