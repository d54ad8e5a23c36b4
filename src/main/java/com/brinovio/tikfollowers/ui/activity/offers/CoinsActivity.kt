/*
 * Shows the stored coin balance and a fixed list of coin packs. Tapping a pack opens PayActivity
 * with that pack's product id, title, description, icon and the COINS state, and then closes this
 * screen. Every pack uses the same description and icon, and only the amount changes between them.
 */
package com.brinovio.tikfollowers.ui.activity.offers

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.brinovio.tikfollowers.R
import com.brinovio.tikfollowers.ui.activity.PayActivity
import com.brinovio.tikfollowers.util.Pref
import com.brinovio.tikfollowers.util.State

class CoinsActivity : AppCompatActivity() {
    /**
     * Assigned at the start of onCreate, before any click listener can read it.
     */
    lateinit var pref: Pref

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coins)

        pref = Pref(applicationContext)
        // The balance label is set once here and is not updated again while this screen is shown.
        findViewById<TextView>(R.id.coin).text = pref.coin.toString()
        findViewById<ImageView>(R.id.back).setOnClickListener{onBackPressed()}

        // Each pack's product id is its amount followed by "c", and its title is the bare amount.
        // For example, the _500 row sends pId "500c" and title "500".
        findViewById<LinearLayout>(R.id._200).setOnClickListener { nextActivity("200c","200","Get Coins",R.drawable.ic_dollar) }
        findViewById<LinearLayout>(R.id._500).setOnClickListener { nextActivity("500c","500","Get Coins",R.drawable.ic_dollar) }
        findViewById<LinearLayout>(R.id._1500).setOnClickListener { nextActivity("1500c","1500","Get Coins",R.drawable.ic_dollar) }
        findViewById<LinearLayout>(R.id._3500).setOnClickListener { nextActivity("3500c","3500","Get Coins",R.drawable.ic_dollar) }
        findViewById<LinearLayout>(R.id._5000).setOnClickListener { nextActivity("5000c","5000","Get Coins",R.drawable.ic_dollar) }
        findViewById<LinearLayout>(R.id._10000).setOnClickListener { nextActivity("10000c","10000","Get Coins",R.drawable.ic_dollar) }
        findViewById<LinearLayout>(R.id._20000).setOnClickListener { nextActivity("20000c","20000","Get Coins",R.drawable.ic_dollar) }
        findViewById<LinearLayout>(R.id._100000).setOnClickListener { nextActivity("100000c","100000","Get Coins",R.drawable.ic_dollar) }
    }

    /**
     * The state travels as the enum's name string, not as the enum itself.
     */
    private fun nextActivity(pId:String,title:String,desc:String,img:Int) {
        startActivity(Intent(this,PayActivity::class.java).putExtra("pId",pId)
            .putExtra("img",img).putExtra("title",title).putExtra("desc",desc)
            .putExtra("state",State.COINS.name)
        )
        // Finishing here removes this screen from the back stack, so pressing back in PayActivity
        // does not return to the pack list.
        finish()
    }

}
