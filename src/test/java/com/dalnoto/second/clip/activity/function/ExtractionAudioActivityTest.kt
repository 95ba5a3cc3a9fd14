/*
 * Runs ExtractionAudioActivity end to end against the host's ffmpeg. It covers extraction from a
 * real video, the back-press guard while extraction runs, playback with the seek bar, storage
 * permission being refused or granted, failure with retry, and a start with no video path. Before
 * each test, every MediaPlayer is set up to report a two-second duration.
 */
package com.dalnoto.second.clip.activity.function

import android.content.pm.PackageManager.*
import android.os.Looper
import android.provider.Settings
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import com.dalnoto.second.clip.*
import com.dalnoto.second.clip.util.FileUtils
import g.b.a.f
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ExtractionAudioActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun playerAsOnDevice() {
        // Every player reports 2000 ms with no prepare delay, matching the two-second test video.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        // Each new player gets a placeholder source and is then put back into IDLE, so the
        // activity's own calls start from a fresh state. EMULATE makes calls made in the wrong
        // state behave as on a device.
        ShadowMediaPlayer.setCreateListener { _, player ->
            player.setDataSource(DataSource.toDataSource("none"))
            player.state = ShadowMediaPlayer.State.IDLE
            player.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE
        }
    }

    /**
     * Builds the activity from the intent that start(...) really sent, so the extras that start
     * puts in are part of the test.
     */
    private fun open(path: String) = Robolectric.buildActivity(
        ExtractionAudioActivity::class.java,
        ExtractionAudioActivity.start(app, path).let { shadowOf(app).nextStartedActivity }
    )

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun extractsAudioAndPlaysIt() {
        // With storage already granted, the request reports all granted at once, and the assertion
        // below expects extraction to be running right after create.
        shadowOf(app).grantPermissions(*f.a.a)
        // The space in the folder name has to reach ffmpeg intact as part of one path argument.
        val controller = open(makeVideo("my videos")).create()
        val activity = controller.get()
        val screen = activity.window
        assertTrue(screen.shows("正在提取..."))
        // Back during extraction must not close the screen: a dialog asks the user to wait, and
        // its 确定 only closes the dialog.
        activity.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.window!!.shows("正在提取中，请稍后！"))
        dialog.window!!.tap("确定")
        assertFalse(dialog.isShowing || activity.isFinishing)

        waitUntil { screen.shows("提取成功~") && screen.shows("可在我的作品中查看") }
        controller.start().resume().visible()
        val mp3 = File(App.getContext().audioDir).listFiles()!!.single()
        assertTrue(mp3.name.matches(Regex("audio_\\d{14}\\.mp3")))
        // An MP3 written by ffmpeg begins with an ID3 tag.
        assertEquals("ID3", String(mp3.readBytes(), 0, 3))
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(mp3.path))
        // The info line is the 2000 ms duration as 00:02, then three spaces, then the formatted
        // size.
        assertTrue(screen.shows(mp3.name) && screen.shows("00:02   " + FileUtils.getSize(mp3)))

        val play = activity.findViewById<ImageButton>(R.id.btn_play)
        val seekBar = activity.findViewById<SeekBar>(R.id.seek_bar_audio)
        play.performClick()
        assertEquals(R.mipmap.ic_pause, shadowOf(play.drawable).createdFromResId)
        // After 1.2 s of looper time the bar is past 1000, and the clock reads 00:01, because 1200
        // ms is truncated to 1 s.
        idleFor(1200)
        assertTrue(seekBar.progress >= 1000)
        assertEquals("00:01", activity.findViewById<TextView>(R.id.tv_play_time).text.toString())
        // Another second takes playback past the 2000 ms end, so it completes: the bar returns to
        // 0 and the icon to play.
        idleFor(1000)
        assertEquals(0, seekBar.progress)
        assertEquals(R.mipmap.ic_play, shadowOf(play.drawable).createdFromResId)

        // Simulates a drag to 1500. After playing for 100 ms, progress must not be earlier than
        // where the drag left it.
        val drag = shadowOf(seekBar).onSeekBarChangeListener
        drag.onStartTrackingTouch(seekBar)
        seekBar.progress = 1500
        drag.onStopTrackingTouch(seekBar)
        play.performClick()
        idleFor(100)
        assertTrue(seekBar.progress >= 1500)
    }

    @Test
    fun asksForStorageThenExtractsOrPointsToSettings() {
        // setup runs the activity up to resume. Nothing is granted yet, so the single fragment is
        // the permission request.
        val refused = open(makeVideo()).setup().get()
        // Both permissions are refused, answered with request code 1, the code the request
        // fragment used.
        refused.fragmentManager.fragments.single().onRequestPermissionsResult(1, f.a.a, IntArray(2) { PERMISSION_DENIED })
        refused.window.tap("去授权")
        assertTrue(refused.window.shows("未授予相关权限，无法提取"))
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).nextStartedActivity.action)

        val granted = open(makeVideo()).create().start().get()
        granted.fragmentManager.fragments.single().onRequestPermissionsResult(1, f.a.a, IntArray(2) { PERMISSION_GRANTED })
        waitUntil { granted.window.shows("提取成功~") }
    }

    @Test
    fun reportsFailureAndRetriesOrClosesWithoutVideo() {
        shadowOf(app).grantPermissions(*f.a.a)
        // An empty file makes ffmpeg fail, which brings up the failure screen and its retry
        // button.
        val activity = open(File(app.filesDir, "broken.mp4").apply { writeText("") }.path).setup().get()
        val screen = activity.window
        waitUntil { screen.shows("提取失败了！") }
        // Retry returns to the extracting state, and the extraction then fails again.
        screen.tap("重试")
        assertTrue(screen.shows("正在提取..."))
        waitUntil { screen.shows("提取失败了！") }

        // Without a videoPath extra the screen must finish and show BaseActivity.loadVideoPath's
        // toast.
        assertTrue(Robolectric.buildActivity(ExtractionAudioActivity::class.java).setup().get().isFinishing)
        assertEquals("没有找到视频！", ShadowToast.getTextOfLatestToast())
    }
}
