package cn.norvofen.lovelybt.model;

import java.util.List;

/**
 * One search result. Its strings start empty rather than null. The file list stays null until a
 * detail page has been parsed.
 */
public final class TorrentItem {

  private List<ContentFile> contentFileList;

  public String getTitle() {
    return title;
  }

  public void setConvertDate(String str) {
    convertDate = str;
  }

  public void setContentFileList(List<ContentFile> list) {
    contentFileList = list;
  }

  public String getConvertDate() {
    return convertDate;
  }

  public void setDetailUrl(String str) {
    detailUrl = str;
  }

  public String getDetailUrl() {
    return detailUrl;
  }

  public void setMagnet(String str) {
    magnet = str;
  }

  public String getMagnet() {
    return magnet;
  }

  public List<ContentFile> getContentFileList() {
    return contentFileList;
  }

  public void setSize(String str) {
    size = str;
  }

  public String getSize() {
    return size;
  }

  public void setTitle(String str) {
    title = str;
  }

  private String title = "";
  private String detailUrl = "";
  private String size = "";
  private String convertDate = "";
  private String magnet = "";

  @Override
  public String toString() {
    // Only reports whether a magnet is present (true, false or null), not the link itself.
    return "Lovely(title=" + title + ", detailUrl=" + detailUrl + ", size=" + size + ", "
        + "convertDate=" + convertDate + ", magnet=" + (magnet != null ? magnet.length() > 0 :
        null) + ", contentFileList=" + contentFileList + ')';
  }
}
