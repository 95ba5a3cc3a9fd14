// Stand-in for QMUI's message dialog (minified names): b the dialog, b.a its builder, c.b an action's listener.
package com.qmuiteam.qmui.widget.dialog

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

class b(context: Context) : Dialog(context) {

    class a(private val context: Context) {
        private val dialog = b(context)
        private val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        private var actions = 0

        fun z(message: CharSequence) = apply { root.addView(TextView(context).apply { text = message }) }

        // An action button; as in QMUI, the dialog stays open unless the listener dismisses it.
        fun c(text: CharSequence, listener: c.b) = apply {
            val index = actions++
            root.addView(Button(context).apply {
                this.text = text
                setOnClickListener { listener.a(dialog, index) }
            })
        }

        fun t(): b {
            dialog.setContentView(root)
            dialog.show()
            return dialog
        }
    }
}

class c {
    interface b {
        fun a(dialog: com.qmuiteam.qmui.widget.dialog.b, index: Int)
    }
}
