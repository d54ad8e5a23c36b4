// Stand-in for skydoves' ElasticButton: a button that briefly shrinks when pressed.
package com.skydoves.elasticviews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatButton

class ElasticButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN)
            // Scale and duration are fixed here; the library reads both from attributes.
            animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).withEndAction { animate().scaleX(1f).scaleY(1f) }
        return super.onTouchEvent(event)
    }
}
