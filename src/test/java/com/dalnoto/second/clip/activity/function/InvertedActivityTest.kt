/*
 * Drives InvertedActivity through its real start intent against the host's ffmpeg. It checks that
 * the video plays and keeps its position across pause and resume. 完成 must reverse the video, the
 * audio or both into a new rescanned file. An empty choice must be refused without a dialog, and
 * an unreadable input must report failure.
 */
package com.dalnoto.second.clip.activity.function

import android.widget.CheckBox
import android.widget.VideoView
import com.dalnoto.second.clip.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File

@RunWith(RobolectricTestRunner::class)
class InvertedActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val done = "处理成功~可在我的作品中查看"

    private fun open(path: String) = Robolectric.buildActivity(
        InvertedActivity::class.java,
        InvertedActivity.start(app, path).let { shadowOf(app).nextStartedActivity }
    ).setup()

    /**
     * Sets both checkboxes, taps 完成 in the top bar and waits for the next toast. Resetting the
     * toasts first stops an earlier toast from ending the wait.
     */
    private fun InvertedActivity.process(video: Boolean, audio: Boolean): String {
        ShadowToast.reset()
        findViewById<CheckBox>(R.id.cb_inverted_video).isChecked = video
        findViewById<CheckBox>(R.id.cb_inverted_audio).isChecked = audio
        window.tap("完成")
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun playsPausesAndReversesVideoInFolderWithDotAndSpace() {
        val path = makeVideo("my.video files")
        val controller = open(path)
        val activity = controller.get()
        assertTrue(activity.window.shows("视频倒放"))
        val videoView = activity.findViewById<VideoView>(R.id.video_view)
        assertTrue(videoView.isPlaying && shadowOf(videoView).videoPath == path)
        videoView.seekTo(1200)
        controller.pause()
        assertFalse(videoView.isPlaying)
        // Seeking to 0 while paused, then resuming, must still give 1200, so the screen has to
        // restore the position it had when paused.
        videoView.seekTo(0)
        controller.resume()
        assertTrue(videoView.isPlaying && videoView.currentPosition == 1200)

        assertEquals(done, activity.process(video = true, audio = true))
        // The loading dialog must be closed by the time the result toast appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        val output = File(App.getContext().videoDir).listFiles()!!.single()
        assertTrue(output.name.matches(Regex("video_\\d{14}\\.mp4")))
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(output.path))

        // 返回 is the stub top bar's back button, and tapping it must finish the screen.
        activity.window.tap("返回")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun runsEachBranchAndReportsErrors() {
        val activity = open(makeVideo()).get()
        assertEquals("至少有一个视频或音频倒放！", activity.process(video = false, audio = false))
        // When nothing is chosen, no loading dialog may open.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(done, activity.process(video = true, audio = false))
        assertEquals(done, activity.process(video = false, audio = true))

        // An empty input file makes ffmpeg exit non-zero, which gives BaseActivity's failure
        // toast.
        val broken = open(File(app.filesDir, "broken.mp4").apply { writeText("") }.path).get()
        assertEquals("处理失败了！", broken.process(video = true, audio = true))
    }
}
