/*
 * Screen that previews a video and, in doProcess, builds a reverse command for its picture, its
 * sound or both, with the output going to the app's video folder. initData loads the path and
 * prepares the preview. doProcess reads two checkboxes and picks one of three argument arrays. It
 * then hands the array to c.d along with b.a(videoPath) and the callback from createCallback.
 * savedPosition carries the preview position across pause and resume.
 */
package com.dalnoto.second.clip.activity.function

import Jni.b
import android.content.Context
import android.widget.CheckBox
import android.widget.Toast
import android.widget.VideoView
import com.dalnoto.second.clip.App
import com.dalnoto.second.clip.R
import com.dalnoto.second.clip.util.FileUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import d.c
import org.jetbrains.anko.startActivity

class InvertedActivity : BaseActivity() {

    companion object {
        fun start(context: Context, path: String){
            context.startActivity<InvertedActivity>("videoPath" to path)
        }
    }

    private var savedPosition = 0

    override fun initData() {
        initTopBar(findViewById<QMUITopBarLayout>(R.id.topbar),"视频倒放")
        if (loadVideoPath()){
            initVideoView(findViewById<VideoView>(R.id.video_view),videoPath)
        }
    }
    override fun getLayoutId(): Int = R.layout.activity_fun_inverted

    override fun doProcess() {
        // When neither box is checked, only a toast appears and nothing runs.
        if (!findViewById<CheckBox>(R.id.cb_inverted_audio).isChecked &&
            !findViewById<CheckBox>(R.id.cb_inverted_video).isChecked){
            Toast.makeText(this,"至少有一个视频或音频倒放！",Toast.LENGTH_SHORT).show()
        }else{
            // Stops the preview so it is not playing behind the loading state.
            if (findViewById<VideoView>(R.id.video_view).isPlaying){
                findViewById<VideoView>(R.id.video_view).pause()
            }
            showLoading()
            val dir = App.getContext().videoDir
            val time = FileUtils.getTimeName()
            // The extension is taken from the last "." in the path. For example, "/sdcard/a.mp4"
            // gives ".mp4", so the output keeps the input's container. The path must contain a
            // ".": otherwise lastIndexOf returns -1 and substring throws.
            val endStr = videoPath.substring(videoPath.lastIndexOf("."))
            val outputPath = "$dir/video_$time$endStr"
            // Default array, used when both boxes are checked: neither branch below matches that
            // case, so this one stays in place with reverse, areverse and the superfast preset.
            var command = arrayOf("-i", videoPath, "-vf", "reverse", "-af", "areverse", "-preset", "superfast", outputPath)
            if (findViewById<CheckBox>(R.id.cb_inverted_video).isChecked &&
                !findViewById<CheckBox>(R.id.cb_inverted_audio).isChecked){
                // Video only: the audio filter and the preset are left out.
                command = arrayOf("-i", videoPath, "-vf", "reverse", outputPath)
            }
            if (!findViewById<CheckBox>(R.id.cb_inverted_video).isChecked &&
                findViewById<CheckBox>(R.id.cb_inverted_audio).isChecked){
                // Audio only: -map 0 and -c:v copy take the place of the video filter, and
                // areverse is kept.
                command = arrayOf("-i", videoPath, "-map", "0", "-c:v", "copy", "-af", "areverse", outputPath)
            }
            c.d(command,b.a(videoPath),createCallback(outputPath))
        }
    }

    override fun onPause() {
        // savedPosition changes only while playing, so a preview the user had already paused keeps
        // the older value.
        if (findViewById<VideoView>(R.id.video_view).isPlaying) {
            savedPosition = findViewById<VideoView>(R.id.video_view).currentPosition
            findViewById<VideoView>(R.id.video_view).pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Any preview that is not playing restarts from savedPosition, which is still 0 if it was
        // never saved.
        if (!findViewById<VideoView>(R.id.video_view).isPlaying) {
            findViewById<VideoView>(R.id.video_view).seekTo(savedPosition)
            findViewById<VideoView>(R.id.video_view).start()
        }
    }



}
