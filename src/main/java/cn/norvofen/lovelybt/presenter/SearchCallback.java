package cn.norvofen.lovelybt.presenter;

import cn.norvofen.lovelybt.crawler.ContentLoader;
import cn.norvofen.lovelybt.model.TorrentItem;
import cn.norvofen.lovelybt.contract.SearchView;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Keeps the page number of its request, so results and errors reach the view tagged with that
 * page.
 */
public final class SearchCallback implements ContentLoader.SearchListener {
  final SearchPresenter presenter;

  final int page;

  SearchCallback(SearchPresenter searchPresenter, int i) {
    presenter = searchPresenter;
    page = i;
  }

  @Override
  public void onError(String keyword, String msg) {
    Intrinsics.checkParameterIsNotNull(keyword, "keyword");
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
    Intrinsics.checkParameterIsNotNull(keyword, "keyword");
    Intrinsics.checkParameterIsNotNull(data, "data");
    // Loading is hidden on every result, even for later pages where search never showed it.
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
