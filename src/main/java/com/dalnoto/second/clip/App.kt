/*
 * Keeps the running Application in a static field once onCreate has run. The audio and video
 * folders under SecondClip in external storage are created lazily, on first read, and reused after
 * that.
 */
package com.dalnoto.second.clip

import android.app.Application
import android.os.Environment
import java.io.File

class App : Application() {

    companion object {
        private lateinit var instance: App

        fun getContext(): App = instance
    }

    val audioDir: String by lazy { makeDir("audio") }
    val videoDir: String by lazy { makeDir("video") }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    private fun makeDir(name: String): String {
        val dir = File(Environment.getExternalStorageDirectory(), "SecondClip/$name")
        dir.mkdirs()
        return dir.path
    }
}
