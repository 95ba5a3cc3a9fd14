package com.dalnoto.second.clip.util

import android.content.Context
import android.media.MediaScannerConnection
import java.util.Locale

object MediaUtils {

    // Makes a new file known to the media store, so galleries and players list it.
    fun updateMedia(context: Context, path: String) {
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
    }

    // Milliseconds as mm:ss.
    fun formatDuration(ms: Int): String =
        String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60)
}
