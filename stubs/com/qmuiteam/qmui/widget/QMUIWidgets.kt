// Stand-in for QMUI's QMUITopBarLayout and QMUIEmptyView, with the members (minified names) that the app calls.
package com.qmuiteam.qmui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class QMUITopBarLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val title = TextView(context).also { addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)) }

    init {
        gravity = Gravity.CENTER_VERTICAL
    }

    // Shows the title.
    fun t(title: String): TextView {
        this.title.text = title
        return this.title
    }

    // Adds a back button at the start of the bar.
    fun f(): Button {
        val back = Button(context)
        back.text = "返回"
        addView(back, 0)
        return back
    }
}

class QMUIEmptyView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val spinner = ProgressBar(context)
    private val title = TextView(context)
    private val detail = TextView(context)
    private val button = Button(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        for (view in listOf(spinner, title, detail, button)) {
            view.visibility = GONE
            addView(view)
        }
    }

    // Shows the spinner while loading, and each text that is neither null nor empty.
    fun M(loading: Boolean, title: String?, detail: String?, buttonText: String?, listener: OnClickListener?) {
        spinner.visibility = if (loading) VISIBLE else GONE
        show(this.title, title)
        show(this.detail, detail)
        show(button, buttonText)
        button.setOnClickListener(listener)
    }

    fun L(title: String?, detail: String?) = M(false, title, detail, null, null)

    // True while the spinner shows.
    fun I(): Boolean = spinner.visibility == VISIBLE

    private fun show(view: TextView, text: String?) {
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }
}
