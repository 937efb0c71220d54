/*
 * Receives search outcomes from ContentLoader and forwards them to the presenter's view, hiding
 * the loading indicator before each one. It remembers the page it was created for, so results and
 * errors reach the view tagged with the requested page.
 */
package cn.norvofen.lovelybt.presenter;

import cn.norvofen.lovelybt.crawler.ContentLoader;
import cn.norvofen.lovelybt.model.TorrentItem;
import cn.norvofen.lovelybt.contract.SearchView;

import java.util.List;
import java.util.Objects;

public final class SearchCallback implements ContentLoader.SearchListener {
  final SearchPresenter presenter;

  /**
   * Captured at request time because the listener methods receive no page.
   */
  final int page;

  SearchCallback(SearchPresenter searchPresenter, int page) {
    presenter = searchPresenter;
    this.page = page;
  }

  @Override
  public void onError(String keyword, String msg) {
    // A null keyword throws before the view is touched; a null message is passed on.
    Objects.requireNonNull(keyword, "keyword");
    SearchView view = SearchPresenter.getView(presenter);
    if (view != null) {
      view.hideLoading();
    }
    view = SearchPresenter.getView(presenter);
    if (view != null) {
      view.showSearchError(keyword, msg, page);
    }
  }

  @Override
  public void onSuccess(String keyword, List<TorrentItem> data) {
    Objects.requireNonNull(keyword, "keyword");
    // An empty result list is passed on as is; only null data throws.
    Objects.requireNonNull(data, "data");
    SearchView view = SearchPresenter.getView(presenter);
    if (view != null) {
      view.hideLoading();
    }
    view = SearchPresenter.getView(presenter);
    if (view != null) {
      view.showSearchResults(keyword, data, page);
    }
  }
}
