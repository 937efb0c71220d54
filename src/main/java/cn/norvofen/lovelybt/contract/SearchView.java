/*
 * Callbacks a screen implements so the presenter can show search results, torrent details, errors
 * and a loading indicator.
 */
package cn.norvofen.lovelybt.contract;

import cn.norvofen.lovelybt.model.TorrentItem;

import java.util.List;

public interface SearchView {

  public void showDetail(TorrentItem item);
  public void showDetailError(String msg);
  /**
   * page echoes the value given to SearchPresenter.search, so the view can tell a first load from
   * later pages.
   */
  public void showSearchResults(String key,List<TorrentItem> lists,int page);
  public void showSearchError(String key,String msg,int page);
  public void showLoading();
  public void hideLoading();
}
