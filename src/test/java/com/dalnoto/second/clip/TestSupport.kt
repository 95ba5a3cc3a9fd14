/*
 * Test helpers. makeVideo runs the host's ffmpeg to make a real input file. waitUntil polls while
 * draining the main looper, so work that background threads post to the UI thread actually runs.
 * The Window extensions find views by their text.
 */
package com.dalnoto.second.clip

import android.os.Looper
import android.view.View
import android.view.Window
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

// A two-second video with sound, in a folder of the app's files.
fun makeVideo(folder: String = ""): String {
    val dir = File(RuntimeEnvironment.getApplication().filesDir, folder).apply { mkdirs() }
    val path = File(dir, "in.mp4").path
    val command = "ffmpeg -nostdin -y -f lavfi -i testsrc=duration=2 -f lavfi -i sine=duration=2 -shortest"
    // The output path is the last argument; check fails the test if ffmpeg is missing or exits
    // non-zero.
    check(ProcessBuilder(command.split(" ") + path).start().waitFor() == 0)
    return path
}

// Idles the main looper until another thread's work shows.
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

fun Window.shows(text: String) = find(text).isNotEmpty()

/**
 * single() throws unless exactly one view matches, so a tap never has more than one target.
 */
fun Window.tap(text: String) = find(text).single().performClick()

/**
 * Matches every view whose text contains the string, ignoring case, not only exact matches.
 */
private fun Window.find(text: String) = ArrayList<View>().also { decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
