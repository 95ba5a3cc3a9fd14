// Stand-in for QMUI's QMUIAlphaImageButton: a plain ImageButton.
package com.qmuiteam.qmui.alpha

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton

class QMUIAlphaImageButton(context: Context, attrs: AttributeSet?) : ImageButton(context, attrs)
