// Stand-in for QMUI's QMUITopBarLayout and QMUIEmptyView, with the called members.
package com.qmuiteam.qmui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class QMUITopBarLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val title = TextView(context).also { addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)) }

    fun setTitle(title: String) = this.title.apply { text = title }

    /**
     * This stub adds a text Button labelled 返回 at the start, unlike QMUI, which adds an image
     * button with a back icon.
     */
    fun addLeftBackImageButton() = Button(context).also {
        it.text = "返回"
        addView(it, 0)
    }
}

class QMUIEmptyView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val spinner = ProgressBar(context)
    private val title = TextView(context)
    private val detail = TextView(context)
    private val button = Button(context)

    init {
        orientation = VERTICAL
        for (view in listOf(spinner, title, detail, button)) {
            view.visibility = GONE
            addView(view)
        }
    }

    // Shows the spinner while loading, and each text that is neither null nor empty.
    fun show(loading: Boolean, title: String?, detail: String?, buttonText: String?, listener: OnClickListener?) {
        spinner.visibility = if (loading) VISIBLE else GONE
        showText(this.title, title)
        showText(this.detail, detail)
        showText(button, buttonText)
        button.setOnClickListener(listener)
    }

    fun show(title: String?, detail: String?) = show(false, title, detail, null, null)

    fun isLoading(): Boolean = spinner.visibility == VISIBLE

    private fun showText(view: TextView, text: String?) {
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }
}
