package com.dalnoto.second.clip.util

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileUtils {

    fun getTimeName(): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())

    fun getSize(file: File): String {
        val size = file.length()
        return when {
            size < 1024 -> "${size}B"
            size < 1024 * 1024 -> String.format(Locale.US, "%.1fKB", size / 1024.0)
            else -> String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024))
        }
    }
}
