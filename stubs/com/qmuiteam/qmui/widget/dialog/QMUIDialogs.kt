// Stand-in for QMUI's message dialog (minified names): b is the dialog, b.a its builder, c.b an action's listener.
package com.qmuiteam.qmui.widget.dialog

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

class b(context: Context) : Dialog(context) {

    class a(private val context: Context) {
        private var message: CharSequence? = null
        private val actions = mutableListOf<Pair<CharSequence, c.b>>()

        fun z(message: CharSequence): a {
            this.message = message
            return this
        }

        // An action button; like QMUI's, it leaves the dialog open unless its listener dismisses it.
        fun c(text: CharSequence, listener: c.b): a {
            actions += text to listener
            return this
        }

        fun t(): b {
            val dialog = b(context)
            val root = LinearLayout(context)
            root.orientation = LinearLayout.VERTICAL
            root.addView(TextView(context).apply { text = message })
            actions.forEachIndexed { index, (text, listener) ->
                root.addView(Button(context).apply {
                    this.text = text
                    setOnClickListener { listener.a(dialog, index) }
                })
            }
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
