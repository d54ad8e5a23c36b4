/*
 * Shows the coin balance and a set of follower packs, each with a coin price. If the balance
 * covers the price, a follow request built from the stored profile is written to the Firestore
 * "Users" collection. Only after that write succeeds is the price deducted and a success dialog
 * shown. A failed write shows a toast and leaves the balance unchanged. If the balance falls
 * short, a dialog offers either a direct purchase through PayActivity with the FOLLOWERS state or
 * a switch to CoinsActivity. A loading overlay covers the screen while the write is pending.
 */
package com.brinovio.tikfollowers.ui.activity.offers

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.brinovio.tikfollowers.R
import com.brinovio.tikfollowers.model.Profile
import com.brinovio.tikfollowers.ui.activity.PayActivity
import com.brinovio.tikfollowers.util.Loading
import com.brinovio.tikfollowers.util.Pref
import com.brinovio.tikfollowers.util.State
import com.brinovio.tikfollowers.util.Toasty
import com.google.firebase.firestore.FirebaseFirestore

class FollowersActivity : AppCompatActivity() {

    lateinit var firestore:FirebaseFirestore
    lateinit var pref:Pref
    lateinit var loading:Loading

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_followers)

        loading = Loading(this)
        pref = Pref(applicationContext)
        findViewById<TextView>(R.id.coin).text = pref.coin.toString()
        firestore = FirebaseFirestore.getInstance()

        findViewById<ImageView>(R.id.back).setOnClickListener{onBackPressed()}

        // Each pack pairs a follower count with a coin price, for example 10 for 50, 300 for 500
        // and 1000 for 2000. The check uses >=, so a balance of exactly 50 buys the 10 pack.
        // Otherwise the dialog receives the price, the current balance, a product id made of the
        // count plus "f", and a "+count" title.
        findViewById<LinearLayout>(R.id._10).setOnClickListener {
            if (pref.coin>=50) addToFirebase(pref.details,"10",50)
            else showAlertDialog("50",pref.coin.toString(),"10f",R.drawable.ic_account,"+10","Real Followers")
        }
        findViewById<LinearLayout>(R.id._25).setOnClickListener {
            if (pref.coin>=75) addToFirebase(pref.details,"25",75)
            else showAlertDialog("75",pref.coin.toString(),"25f",R.drawable.ic_account,"+25","Real Followers")
        }
        findViewById<LinearLayout>(R.id._50).setOnClickListener {
            if (pref.coin>=100) addToFirebase(pref.details,"50",100)
            else showAlertDialog("100",pref.coin.toString(),"50f",R.drawable.ic_account,"+50","Real Followers")
        }
        findViewById<LinearLayout>(R.id._100).setOnClickListener {
            if (pref.coin>=200) addToFirebase(pref.details,"100",200)
            else showAlertDialog("200",pref.coin.toString(),"100f",R.drawable.ic_account,"+100","Real Followers")
        }
        findViewById<LinearLayout>(R.id._300).setOnClickListener {
            if (pref.coin>=500) addToFirebase(pref.details,"300",500)
            else showAlertDialog("500",pref.coin.toString(),"300f",R.drawable.ic_account,"+300","Real Followers")
        }
        findViewById<LinearLayout>(R.id._500).setOnClickListener {
            if (pref.coin>=1000) addToFirebase(pref.details,"500",1000)
            else showAlertDialog("1000",pref.coin.toString(),"500f",R.drawable.ic_account,"+500","Real Followers")
        }
        findViewById<LinearLayout>(R.id._1000).setOnClickListener {
            if (pref.coin>=2000) addToFirebase(pref.details,"1000",2000)
            else showAlertDialog("2000",pref.coin.toString(),"1000f",R.drawable.ic_account,"+1000","Real Followers")
        }
    }

    /**
     * The "cost" field holds the follower count string, not the coin price, and "videoId" is the
     * literal text "null", not a null value.
     */
    private fun addToFirebase(details: Profile, followers: String, minus: Int) {
        loading.showLoading()
        val map = hashMapOf(
            "id" to details.name,
            "img" to details.pic,
            "cost" to followers,
            "type" to "follow",
            "videoId" to "null"
        )
        // The document id is the current epoch time in milliseconds as text, and set() replaces
        // any document that already has that id.
        firestore.collection("Users").document(System.currentTimeMillis().toString()).set(map)
            .addOnCompleteListener {
                if (it.isSuccessful) {
                    // The deduction reads pref.coin again when the write completes. For example, a
                    // balance of 120 buying the 50 pack at 100 coins becomes 20, and the label is
                    // refreshed right after.
                    pref.coin = pref.coin - minus
                    findViewById<TextView>(R.id.coin).text = pref.coin.toString()
                    loading.hideLoading()
                    showSuccessDialog(followers)
                } else {
                    // The loading overlay is hidden on both branches, so the screen does not stay
                    // blocked after a failure.
                    loading.hideLoading()
                    Toasty.showToast(applicationContext, "Error" + it.exception)
                }
            }

    }

    /**
     * The dialog cannot be cancelled, so only the OK button closes it. That button leaves the
     * activity through onBackPressed and then dismisses the dialog.
     */
    private fun showSuccessDialog(followers: String) {
        val builder = AlertDialog.Builder(this)
        val inflate = LayoutInflater.from(this).inflate(R.layout.dialog_success_coins, null, false)
        builder.setView(inflate)
        builder.setCancelable(false)
        val show = builder.show()
        inflate.findViewById<TextView>(R.id.desc).text = "Thank you for this purchase. \n " +
                followers+" will be transfer to your Tiktok very soon. Track your tiktok growth by using the app daily."
        inflate.findViewById<Button>(R.id.ok).setOnClickListener {
            onBackPressed()
            show.dismiss()
        }

    }
    /**
     * Here require is the price and get is the current balance, both only shown in the text. The
     * other four values are passed on to PayActivity unchanged.
     */
    private fun showAlertDialog(
        require: String,
        get: String,
        productId: String,
        img: Int,
        text: String,
        desc: String
    ) {
        val builder = AlertDialog.Builder(this)
        val inflate = LayoutInflater.from(this).inflate(R.layout.dialoge_not_coins, null, false)
        builder.setView(inflate)
        // Unlike the success dialog, this one keeps the builder's default cancelable setting, so
        // the user can dismiss it without choosing either option.
        val show = builder.show()

        inflate.findViewById<TextView>(R.id.desc).text =
            "You need $require Coins for this item, but you only have $get coins. " +
                    "You can buy coins or directly purchase the item"

        // For the 25 pack this sends pId "25f", title "+25" and description "Real Followers". The
        // activity is finished before the dialog is dismissed.
        inflate.findViewById<Button>(R.id.buyNow).setOnClickListener {
            startActivity(
                Intent(this, PayActivity::class.java).putExtra("pId", productId)
                    .putExtra("img", img).putExtra("title", text).putExtra("desc", desc)
                    .putExtra("state", State.FOLLOWERS.name)
            )
            finish()
            show.dismiss()
        }

        // Because this screen is finished, it is rebuilt when opened again, and onCreate then
        // reads a fresh balance.
        inflate.findViewById<Button>(R.id.buy).setOnClickListener {
            startActivity(Intent(this, CoinsActivity::class.java))
            finish()
            show.dismiss()
        }
    }

}
