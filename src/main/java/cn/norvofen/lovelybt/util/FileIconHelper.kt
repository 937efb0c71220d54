/*
 * Picks an icon resource for a file from its extension. The name is lowercased and trimmed, and
 * the text after its last dot is looked up in four extension lists in turn. A null or empty name,
 * a name without a dot, or an unmatched extension gets the generic file icon.
 */
package cn.norvofen.lovelybt.util

import cn.norvofen.lovelybt.R

object FileIconHelper {
    private val ARCHIVE_EXTENSIONS: ArrayList<String> = arrayListOf("zip", "7z", "rar", "iso", "tar", "jar")
    private val IMAGE_EXTENSIONS: ArrayList<String> = arrayListOf("png", "gif", "jpg", "jpeg", "webp")
    private val VIDEO_EXTENSIONS: ArrayList<String> = arrayListOf("mp4", "mkv", "rm", "rmvb", "avi", "wmv", "flv", "3gp", "mov")
    private val AUDIO_EXTENSIONS: ArrayList<String> = arrayListOf("mp3", "aac", "rm", "rmvb", "")

    fun getIconRes(name: String?): Int {
        if (name.isNullOrEmpty()) return R.mipmap.ic_file
        val lowerName: String = name.toLowerCase().trim()
        val extensionIndex: Int = lowerName.lastIndexOf(".")
        if (extensionIndex < 0) return R.mipmap.ic_file
        // For "Movie.MKV" this gives "movie.mkv", a dot at index 5 and the extension "mkv", which
        // maps to the video icon.
        val extension: String = lowerName.substring(extensionIndex + 1)
        // The lists are checked in order, so an extension found in more than one list takes the
        // earlier list's icon.
        when {
            ARCHIVE_EXTENSIONS.contains(extension) -> return R.mipmap.ic_zip
            IMAGE_EXTENSIONS.contains(extension) -> return R.mipmap.ic_image
            VIDEO_EXTENSIONS.contains(extension) -> return R.mipmap.ic_video
            AUDIO_EXTENSIONS.contains(extension) -> return R.mipmap.ic_audio
            else -> return R.mipmap.ic_file
        }
    }
}
