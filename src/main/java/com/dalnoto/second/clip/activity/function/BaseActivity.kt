/*
 * Base for the editing screens. onCreate sets the subclass's layout and runs initData, then calls
 * afterInit only if the screen is still open; loadVideoPath, for example, closes the screen when
 * no path was passed. In the top bar, back goes to doOnBackPressed and the 完成 button goes to
 * doProcess. showLoading and createCallback work as a pair: when the job finishes, the callback
 * closes the dialog that showLoading opened and shows a toast with the result.
 */
package com.dalnoto.second.clip.activity.function

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import android.widget.VideoView
import com.dalnoto.second.clip.util.MediaUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import d.e

abstract class BaseActivity : Activity() {

    /**
     * Set by loadVideoPath; since it is lateinit, reading it before that call throws.
     */
    lateinit var videoPath: String

    private var loading: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initData()
        if (!isFinishing) {
            afterInit()
        }
    }

    abstract fun initData()

    abstract fun getLayoutId(): Int

    abstract fun doProcess()

    open fun afterInit() {
    }

    open fun doOnBackPressed() {
        finish()
    }

    override fun onBackPressed() {
        doOnBackPressed()
    }

    // The "videoPath" extra of start(...); without one the screen closes.
    fun loadVideoPath(): Boolean {
        // A missing extra becomes an empty string, so a null path and an empty path are both
        // refused.
        videoPath = intent.getStringExtra("videoPath").orEmpty()
        if (videoPath.isEmpty()) {
            Toast.makeText(this, "没有找到视频！", Toast.LENGTH_SHORT).show()
            finish()
            return false
        }
        return true
    }

    fun initTopBar(topbar: QMUITopBarLayout, title: String) {
        topbar.setTitle(title)
        topbar.addLeftBackImageButton().setOnClickListener { doOnBackPressed() }
        topbar.addView(Button(this).apply {
            text = "完成"
            setOnClickListener { doProcess() }
        })
    }

    fun initVideoView(videoView: VideoView, path: String) {
        videoView.setVideoPath(path)
        videoView.start()
    }

    fun showLoading() {
        // The dialog is indeterminate and cannot be cancelled, so the user cannot close it; only
        // done in the callback dismisses it.
        loading = ProgressDialog.show(this, null, "正在处理...", true, false)
    }

    // The ffmpeg listener of a job whose result is the file at outputPath.
    fun createCallback(outputPath: String): e = object : e {
        override fun b() = done(false)

        override fun c() = done(true)

        // Progress reports are ignored; the dialog never shows a percentage.
        override fun a(progress: Float) {}

        // b and c may be called off the UI thread, so the dialog, rescan and toast work is posted
        // through runOnUiThread. On success the output file is rescanned before the toast is
        // shown.
        private fun done(success: Boolean) = runOnUiThread {
            loading?.dismiss()
            if (success) MediaUtils.updateMedia(this@BaseActivity, outputPath)
            val message = if (success) "处理成功~可在我的作品中查看" else "处理失败了！"
            Toast.makeText(this@BaseActivity, message, Toast.LENGTH_SHORT).show()
        }
    }
}
