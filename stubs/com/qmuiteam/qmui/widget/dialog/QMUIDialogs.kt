// Stand-in for QMUI's message dialog and its action listener.
package com.qmuiteam.qmui.widget.dialog

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Stacks a message and action buttons in a dialog; each button gives its listener the dialog and
 * its zero-based index.
 */
class QMUIDialog(context: Context) : Dialog(context) {

    class MessageDialogBuilder(private val context: Context) {
        private val dialog = QMUIDialog(context)
        private val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        private var actions = 0

        fun setMessage(message: CharSequence) = apply { root.addView(TextView(context).apply { text = message }) }

        // An action button; as in QMUI, the dialog stays open unless the listener dismisses it.
        fun addAction(text: CharSequence, listener: QMUIDialogAction.ActionListener) = apply {
            val index = actions++
            root.addView(Button(context).apply {
                this.text = text
                setOnClickListener { listener.onClick(dialog, index) }
            })
        }

        fun show(): QMUIDialog {
            dialog.setContentView(root)
            dialog.show()
            return dialog
        }
    }
}

class QMUIDialogAction {
    interface ActionListener {
        fun onClick(dialog: QMUIDialog, index: Int)
    }
}
