/*
 * Makes 14-digit yyyyMMddHHmmss names, which are equal within one second, and short size text
 * using App's context.
 */
package com.dalnoto.second.clip.util

import android.text.format.Formatter
import com.dalnoto.second.clip.App
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileUtils {

    fun getTimeName(): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())

    fun getSize(file: File): String = Formatter.formatShortFileSize(App.getContext(), file.length())
}
