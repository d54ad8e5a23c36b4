/*
 * Holds two helpers: one reports whether the active network is connected, counting no active
 * network as offline, and the other shows a plain dialog, closed with OK, saying there is no
 * internet connection.
 */
package com.brinovio.tikfollowers.util

import android.content.Context
import android.net.ConnectivityManager

import androidx.appcompat.app.AlertDialog

object isOnline {

    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun noInterNetDialog(context: Context) {
        AlertDialog.Builder(context)
            .setTitle("No internet connection")
            .setMessage("Check your connection and try again.")
            .setPositiveButton("OK", null)
            .show()
    }
}
