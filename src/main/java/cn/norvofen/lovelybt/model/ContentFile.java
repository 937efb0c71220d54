package cn.norvofen.lovelybt.model;

/**
 * Name and size of one file in a torrent, both kept as text and empty by default.
 */
public final class ContentFile {
  public String getName() {
    return name;
  }

  public void setName(String str) {
    name = str;
  }

  private String name = "";

  @Override
  public String toString() {
    return "ContentFile(name=" + name + ", size=" + size + ')';
  }

  public String getSize() {
    return size;
  }

  public void setSize(String str) {
    size = str;
  }

  private String size = "";
}
