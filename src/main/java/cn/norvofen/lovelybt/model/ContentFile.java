/*
 * Mutable holder for one file listed on a torrent's detail page: its name and size, both kept as
 * display text and defaulting to empty strings.
 */
package cn.norvofen.lovelybt.model;

public final class ContentFile {
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  private String name = "";

  @Override
  public String toString() {
    return "ContentFile(name=" + name + ", size=" + size + ')';
  }

  public String getSize() {
    return size;
  }

  public void setSize(String size) {
    this.size = size;
  }

  private String size = "";
}
