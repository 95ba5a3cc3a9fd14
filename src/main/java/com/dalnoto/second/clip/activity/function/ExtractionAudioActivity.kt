/*
 * Screen that takes a video path from its launching intent, hands it with an mp3 output path to
 * c.d, and then plays the resulting audio file. initData reads the path and names the output.
 * Extraction starts from afterInit, from the permission callback or from the retry button. Its
 * success callback is the only caller of setupPlayer, which wires the MediaPlayer to the play
 * button and the seek bar. While the empty view is loading, doOnBackPressed blocks leaving.
 * playPosition is the shared playback position in milliseconds: pause, completion, seek-bar
 * release and the progress ticks write it, and playback reads it again on resume.
 */
package com.dalnoto.second.clip.activity.function

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.dalnoto.second.clip.App
import com.dalnoto.second.clip.R
import com.dalnoto.second.clip.util.FileUtils
import com.dalnoto.second.clip.util.MediaUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import d.c
import d.e
import g.b.a.f
import g.b.a.k
import org.jetbrains.anko.startActivity
import java.io.File

class ExtractionAudioActivity : BaseActivity() {

    companion object {
        /**
         * Builds the launching intent with the source path under the "videoPath" extra, using
         * Anko's startActivity.
         */
        fun start(context: Context, path: String) {
            context.startActivity<ExtractionAudioActivity>(
                "videoPath" to path
            )
        }
    }

    /**
     * There is one player for the screen's lifetime, and it has no data source until setupPlayer
     * runs after a successful extraction.
     */
    private val mediaPlayer = MediaPlayer()

    /**
     * Both are set in initData only when loadVideoPath succeeds; extractAudio and setupPlayer read
     * outPutPath and rely on that having happened.
     */
    private lateinit var outPutName: String
    private lateinit var outPutPath: String
    /**
     * Uses the same unit as the seek bar's progress, because setupPlayer sets the bar's max to the
     * duration.
     */
    private var playPosition = 0
    /**
     * True while the user drags the thumb, so the ticks do not pull it away from the finger.
     */
    private var seeking = false

    private val progressHandler = ProgressHandler()

    // Moves the seek bar along with playback every 50 ms while the audio plays
    inner class ProgressHandler : Handler(Looper.getMainLooper()) {

        // Starts or restarts the tick loop. It must be called after each start(), because
        // handleMessage stops rescheduling once the player is no longer playing.
        fun scheduleTick() {
            sendEmptyMessage(0)
        }

        // Runs on the main looper, so it may touch views. When playback has paused or finished,
        // nothing is posted and the loop ends by itself.
        override fun handleMessage(msg: Message) {
            if (mediaPlayer.isPlaying) {
                playPosition = mediaPlayer.currentPosition
                if (!seeking) {
                    findViewById<SeekBar>(R.id.seek_bar_audio).progress = playPosition
                }
                postDelayed(tickRunnable, 50)
            }
        }

        // After the 50 ms delay this sends message 0 again, which closes the loop back into
        // handleMessage.
        private val tickRunnable = object : Runnable {
            override fun run() {
                scheduleTick()
            }
        }
    }

    override fun initData() {
        findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("音频提取")
        findViewById<QMUITopBarLayout>(R.id.topbar).addLeftBackImageButton().setOnClickListener {
            doOnBackPressed()
        }
        if (loadVideoPath()) {
            // The same name is shown later as the player title in setupPlayer.
            outPutName = "audio_${FileUtils.getTimeName()}.mp3"
            outPutPath = "${App.getContext().audioDir}/$outPutName"
            // Asks only when not granted; else afterInit starts the extraction.
            if (!k.d(this, f.a.a)) k.n(this)
                .h(f.a.a)
                .i(object : g.b.a.e {
                    // When everything is granted, extraction starts right away; a partial grant
                    // and a denial both fall back to the authorization prompt.
                    override fun a(permissionsGranted: MutableList<String>?, isAllGranted: Boolean) {
                        if (isAllGranted) {
                            extractAudio()
                        } else {
                            showPermissionPrompt()
                        }
                    }

                    override fun b(permissionsDenied: MutableList<String>?, deniedForever: Boolean) {
                        showPermissionPrompt()
                    }
                })
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_fun_extraction_audio


    override fun afterInit() {
        super.afterInit()
        // Showing the loading state here is what makes doOnBackPressed refuse to leave while the
        // work runs.
        if (k.d(this, f.a.a)) {
            findViewById<QMUIEmptyView>(R.id.empty_view).show(true, "正在提取...", "", "", null)
            extractAudio()
        }
    }

    override fun onPause() {
        // Saves the position and resets the icon to play, so the button matches a paused player
        // when the screen comes back.
        playPosition = mediaPlayer.currentPosition
        findViewById<QMUIAlphaImageButton>(R.id.btn_play).setImageResource(R.mipmap.ic_play)
        if (mediaPlayer.isPlaying) mediaPlayer.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Restores the saved position without restarting playback; the user resumes with the play
        // button.
        mediaPlayer.seekTo(playPosition)
    }

    override fun doOnBackPressed() {
        // While isLoading() reports true, leaving is blocked and a "please wait" dialog is shown instead.
        if (findViewById<QMUIEmptyView>(R.id.empty_view).isLoading()) {
            QMUIDialog.MessageDialogBuilder(this)
                .setMessage("正在提取中，请稍后！")
                .addAction("确定", DismissListener)
                .show()
        } else {
            super.doOnBackPressed()
        }
    }

    /**
     * Intentionally empty: work starts by itself from afterInit or the permission callback, not
     * from a process action.
     */
    override fun doProcess() {
    }

    /**
     * Both handled outcomes move to the main thread with runOnUiThread before touching views. b()
     * shows a failure state whose retry button restores loading and runs this method again with
     * the same output path. c() passes the new file to MediaUtils.updateMedia, shows success and
     * builds the player. Progress reports through a() are ignored.
     */
    private fun extractAudio() {
        c.d(arrayOf("-i", videoPath, "-vn", "-acodec", "mp3", outPutPath), 0L,
            object : e {
                override fun b() {
                    runOnUiThread{
                        findViewById<QMUIEmptyView>(R.id.empty_view).show(false,"提取失败了！",null,"重试",
                            object : View.OnClickListener{
                                override fun onClick(v: View) {
                                    findViewById<QMUIEmptyView>(R.id.empty_view).show(true,"正在提取...",null,null,null)
                                    extractAudio()
                                }

                            })
                    }
                }
                override fun c() {
                    runOnUiThread {
                        MediaUtils.updateMedia(this@ExtractionAudioActivity, outPutPath)
                        findViewById<QMUIEmptyView>(R.id.empty_view).show("提取成功~", "可在我的作品中查看")
                        setupPlayer()
                    }
                }
                override fun a(progress: Float) {}
            }
        )
    }

    /**
     * Runs only after a success. Example: for a 150000 ms track the seek bar max becomes 150000,
     * so a progress of 75000 is the midpoint and formatDuration shows half the length.
     */
    private fun setupPlayer() {
        findViewById<LinearLayout>(R.id.ll_audio).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_audio_name).text = outPutName
        mediaPlayer.setDataSource(outPutPath)
        mediaPlayer.isLooping = false
        // The listeners are registered before the synchronous prepare() call below.
        mediaPlayer.setOnPreparedListener {
            findViewById<TextView>(R.id.tv_audio_des).text = MediaUtils.formatDuration(mediaPlayer.duration)
            findViewById<TextView>(R.id.tv_audio_des).append("   ")
            findViewById<TextView>(R.id.tv_audio_des).append(FileUtils.getSize(File(outPutPath)))
            findViewById<SeekBar>(R.id.seek_bar_audio).max = mediaPlayer.duration
        }
        // Returns the position to 0 and the icon to play, so the next press replays from the
        // start.
        mediaPlayer.setOnCompletionListener {
            findViewById<QMUIAlphaImageButton>(R.id.btn_play).setImageResource(R.mipmap.ic_play)
            playPosition = 0
            findViewById<SeekBar>(R.id.seek_bar_audio).progress = playPosition
            mediaPlayer.seekTo(playPosition)
        }
        mediaPlayer.prepare()
        // Pausing stores the current position. Playing first seeks to the stored one, so a drag
        // made while paused takes effect, and then restarts the ticks.
        findViewById<QMUIAlphaImageButton>(R.id.btn_play).setOnClickListener {
            if (mediaPlayer.isPlaying) {
                playPosition = mediaPlayer.currentPosition
                findViewById<QMUIAlphaImageButton>(R.id.btn_play).setImageResource(R.mipmap.ic_play)
                mediaPlayer.pause()
            } else {
                mediaPlayer.seekTo(playPosition)
                findViewById<QMUIAlphaImageButton>(R.id.btn_play).setImageResource(R.mipmap.ic_pause)
                mediaPlayer.start()
                progressHandler.scheduleTick()
            }
        }
        findViewById<SeekBar>(R.id.seek_bar_audio).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // fromUser is not checked, so the time label follows both user drags and tick
                // updates.
                findViewById<TextView>(R.id.tv_play_time).text = MediaUtils.formatDuration(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                seeking = true
            }

            // Commits the drag: the released position becomes playPosition and the player jumps
            // there, whether or not it is playing.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                seeking = false
                playPosition = findViewById<SeekBar>(R.id.seek_bar_audio).progress
                mediaPlayer.seekTo(playPosition)

            }
        })
    }

    /**
     * Failure state shown when permission is missing; its button calls k.m with the same f.a.a
     * value that initData checks.
     */
    private fun showPermissionPrompt() {
        findViewById<QMUIEmptyView>(R.id.empty_view).show(
            false,
            "未授予相关权限，无法提取",
            "",
            "去授权",
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    k.m(
                        this@ExtractionAudioActivity,
                        f.a.a
                    )
                }
            })
    }

}
