// Stand-in for EpMedia's media-info call (minified name Jni.b): reads the duration with ffprobe.
package Jni

object b {
    // The media file's duration in milliseconds, 0 when ffprobe cannot read it.
    fun a(path: String): Long = runCatching {
        val probe = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).start()
        (probe.inputStream.bufferedReader().readText().trim().toDouble() * 1000).toLong()
    }.getOrDefault(0L)
}
