/*
 * Mutable record of one search result, with title, detail-page link, size and date text filled
 * from the result list, plus a magnet link and file list filled later from the detail page. The
 * presenter treats an empty magnet as the sign that details still need loading.
 */
package cn.norvofen.lovelybt.model;

import java.util.List;

public final class TorrentItem {

  /**
   * Stays null until parseDetail sets it, so items built by parseList have no file list.
   */
  private List<ContentFile> contentFileList;

  public String getTitle() {
    return title;
  }

  public void setConvertDate(String convertDate) {
    this.convertDate = convertDate;
  }

  public void setContentFileList(List<ContentFile> contentFileList) {
    this.contentFileList = contentFileList;
  }

  public String getConvertDate() {
    return convertDate;
  }

  public void setDetailUrl(String detailUrl) {
    this.detailUrl = detailUrl;
  }

  public String getDetailUrl() {
    return detailUrl;
  }

  public void setMagnet(String magnet) {
    this.magnet = magnet;
  }

  public String getMagnet() {
    return magnet;
  }

  public List<ContentFile> getContentFileList() {
    return contentFileList;
  }

  public void setSize(String size) {
    this.size = size;
  }

  public String getSize() {
    return size;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * String fields start empty rather than null, so an item fresh from parseList reports an empty
   * magnet.
   */
  private String title = "";
  private String detailUrl = "";
  private String size = "";
  private String convertDate = "";
  private String magnet = "";

  @Override
  public String toString() {
    // Prints only whether a magnet is present (true or false, or null when set to null), not the
    // link itself.
    return "Lovely(title=" + title + ", detailUrl=" + detailUrl + ", size=" + size + ", "
        + "convertDate=" + convertDate + ", magnet=" + (magnet != null ? magnet.length() > 0 :
        null) + ", contentFileList=" + contentFileList + ')';
  }
}
