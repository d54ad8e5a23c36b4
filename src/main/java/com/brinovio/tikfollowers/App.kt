/*
 * Subscribes the app to the "tiktok" Firebase Cloud Messaging topic whenever the application
 * process starts.
 */
package com.brinovio.tikfollowers

import android.app.Application

import com.google.firebase.messaging.FirebaseMessaging

class App: Application() {
    override fun onCreate() {
        super.onCreate()
        FirebaseMessaging.getInstance().subscribeToTopic("tiktok")
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                }
            }
    }
}
