/*
 * Wraps one untitled, non-cancelable Dialog that shows the loading layout with a white loading
 * string. Callers create it once, then pair showLoading with hideLoading around slow work.
 */
package com.brinovio.tikfollowers.util

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.brinovio.tikfollowers.R

class Loading(val context: Context) {

    private val progressDialog = Dialog(context)

    init {
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        progressDialog.setContentView(R.layout.layout_loading)
        progressDialog.findViewById<TextView>(R.id.text).also {
            it.text = context.resources.getString(R.string.loading)
            it.setTextColor(ContextCompat.getColor(context, R.color.white))
            it.textSize = 19f
        }
        if (progressDialog.window != null)
            // The transparent background removes the default dialog frame, so only the layout's
            // own content is drawn.
            progressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back presses and outside taps cannot close it, so each showLoading needs a matching
        // hideLoading.
        progressDialog.setCancelable(false)
    }

    fun showLoading() {
        progressDialog.show()
    }

    fun hideLoading() {
        progressDialog.dismiss()
    }
}
