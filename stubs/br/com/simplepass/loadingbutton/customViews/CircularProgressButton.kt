// Stand-in for loading-button-android's CircularProgressButton: a button that can show it is busy.
package br.com.simplepass.loadingbutton.customViews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class CircularProgressButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {
    fun startAnimation() {
        isEnabled = false
        text = "…"
    }
}
