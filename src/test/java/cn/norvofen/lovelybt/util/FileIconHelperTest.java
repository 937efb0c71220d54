/*
 * Checks which mipmap icon FileIconHelper.getIconRes picks for a file name from its extension.
 */
package cn.norvofen.lovelybt.util;

import static org.junit.Assert.assertEquals;

import cn.norvofen.lovelybt.R;

import org.junit.Test;

public class FileIconHelperTest {

  @Test
  public void iconFollowsTheExtension() {
    // An upper-case extension with trailing spaces still maps to video.
    assertEquals(R.mipmap.ic_video, FileIconHelper.INSTANCE.getIconRes("Movie.MKV  "));
    assertEquals(R.mipmap.ic_zip, FileIconHelper.INSTANCE.getIconRes("a.tar"));
    assertEquals(R.mipmap.ic_image, FileIconHelper.INSTANCE.getIconRes("a.webp"));
    assertEquals(R.mipmap.ic_audio, FileIconHelper.INSTANCE.getIconRes("a.aac"));
    assertEquals(R.mipmap.ic_video, FileIconHelper.INSTANCE.getIconRes("a.rm"));
    // rm and rmvb both map to video, each by its full extension.
    assertEquals(R.mipmap.ic_video, FileIconHelper.INSTANCE.getIconRes("a.rmvb"));
    assertEquals(R.mipmap.ic_audio, FileIconHelper.INSTANCE.getIconRes("ends."));
    assertEquals(R.mipmap.ic_file, FileIconHelper.INSTANCE.getIconRes("README"));
    assertEquals(R.mipmap.ic_file, FileIconHelper.INSTANCE.getIconRes("a.srt"));
    // A name with no extension, an extension with no icon of its own, and null all get the plain
    // file icon.
    assertEquals(R.mipmap.ic_file, FileIconHelper.INSTANCE.getIconRes(null));
  }
}
