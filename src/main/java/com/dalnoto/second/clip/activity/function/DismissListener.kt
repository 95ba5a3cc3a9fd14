package com.dalnoto.second.clip.activity.function

import com.qmuiteam.qmui.widget.dialog.b
import com.qmuiteam.qmui.widget.dialog.c

/**
 * A stateless singleton, so it holds no reference to an activity. The button index is ignored and
 * the dialog is always dismissed.
 */
internal object DismissListener : c.b {
    override fun a(dialog: b, index: Int) {
        dialog.dismiss()
    }
}
