/*
 * Asks the media scanner to index one path, and formats milliseconds as mm:ss, dropping part
 * seconds: 2999 ms gives 00:02.
 */
package com.dalnoto.second.clip.util

import android.content.Context
import android.media.MediaScannerConnection
import android.text.format.DateUtils

object MediaUtils {

    fun updateMedia(context: Context, path: String) {
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
    }

    // Milliseconds as mm:ss.
    fun formatDuration(ms: Int): String = DateUtils.formatElapsedTime(ms / 1000L)
}
