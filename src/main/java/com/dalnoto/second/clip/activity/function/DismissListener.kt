/*
 * Dialog action listener that closes whichever dialog was clicked, passed as one shared instance
 * to addAction.
 */
package com.dalnoto.second.clip.activity.function

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object DismissListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
