/*
 * Shows the splash layout for 700 ms and then routes to MainActivity when Pref reports a login, or
 * otherwise to ProfileActivity. In both cases the splash finishes, so Back does not return to it.
 */
package com.brinovio.tikfollowers.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.brinovio.tikfollowers.MainActivity
import com.brinovio.tikfollowers.R
import com.brinovio.tikfollowers.util.Pref

class SplashActivity : AppCompatActivity() {

    lateinit var pref: Pref
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        pref = Pref(this@SplashActivity.applicationContext)

        // A Handler created without a looper uses the current thread's looper, here the main one,
        // so the delayed block runs on the UI thread.
        Handler().postDelayed({
            if (pref.isLogin()) {
                startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                finish()
            } else {
                startActivity(Intent(this@SplashActivity, ProfileActivity::class.java))
                finish()
            }
        }, 700)

    }
}
