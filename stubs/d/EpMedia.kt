// Stand-in for EpMedia's command runner (minified names): hands each command on to Debian's ffmpeg program.
package d

object c {
    // Runs ffmpeg with cmd's arguments off the UI thread, then reports success (c) or failure (b).
    fun d(cmd: Array<String>, duration: Long, listener: e) {
        Thread {
            val exitCode = runCatching {
                ProcessBuilder(listOf("ffmpeg", "-y", "-nostdin") + cmd)
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .start()
                    .waitFor()
            }.getOrDefault(-1)
            if (exitCode == 0) listener.c() else listener.b()
        }.start()
    }
}

interface e {
    fun a(progress: Float)

    fun b()

    fun c()
}
