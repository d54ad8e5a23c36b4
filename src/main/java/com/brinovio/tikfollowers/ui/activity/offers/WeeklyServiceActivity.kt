/*
 * Sells follower packages for in-app coins. Each of seven tiles has a fixed coin cost. When the
 * saved balance covers the cost, an order document goes to Firestore, and coins are deducted only
 * after the write succeeds. Otherwise a dialog offers to buy the package directly through
 * PayActivity or to buy more coins through CoinsActivity, and either choice closes this screen.
 * The Pref instance holds the balance and profile, and this screen reads and updates it.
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

class WeeklyServiceActivity : AppCompatActivity() {
    /**
     * Shown when a Firestore write starts and hidden in both the success and failure branches, so
     * it stays up until the write completes.
     */
    lateinit var loading: Loading
    lateinit var firestore: FirebaseFirestore
    lateinit var pref: Pref

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weekly_service)


        loading = Loading(this)
        pref = Pref(applicationContext)
        // The balance label is filled once here and refreshed again only after a successful order.
        findViewById<TextView>(R.id.coin).text = pref.coin.toString()


        firestore = FirebaseFirestore.getInstance()


        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }

        // Each tile follows the same pattern with its own count and cost. For example, on the 25
        // tile a balance of 100 is at least 95, so an order is written and the balance drops to 5.
        // A balance of 90 opens the dialog saying 95 are needed and only 90 are held.
        findViewById<LinearLayout>(R.id._10).setOnClickListener {
            if (pref.coin >= 60)
                addToFirebase(pref.details, "10", 60)
            else
                showAlertDialog(
                    "60",
                    pref.coin.toString(),
                    "10w",
                    R.drawable.ic_gift_box,
                    "+10",
                    "Real Followers & Likes"
                )
        }
        findViewById<LinearLayout>(R.id._25).setOnClickListener {
            if (pref.coin >= 95)
                addToFirebase(pref.details, "25", 95)
            else
                showAlertDialog(
                    "95",
                    pref.coin.toString(),
                    "25w",
                    R.drawable.ic_gift_box,
                    "+25",
                    "Real Followers & Likes"
                )
        }
        findViewById<LinearLayout>(R.id._50).setOnClickListener {
            if (pref.coin >= 150)
                addToFirebase(pref.details, "50", 150)
            else
                showAlertDialog(
                    "150",
                    pref.coin.toString(),
                    "50w",
                    R.drawable.ic_gift_box,
                    "+50",
                    "Real Followers & Likes"
                )
        }
        findViewById<LinearLayout>(R.id._100).setOnClickListener {
            if (pref.coin >= 300)
                addToFirebase(pref.details, "100", 300)
            else
                showAlertDialog(
                    "300",
                    pref.coin.toString(),
                    "100w",
                    R.drawable.ic_gift_box,
                    "+100",
                    "Real Followers & Likes"
                )
        }
        findViewById<LinearLayout>(R.id._300).setOnClickListener {
            if (pref.coin >= 700)
                addToFirebase(pref.details, "300", 700)
            else
                showAlertDialog(
                    "700",
                    pref.coin.toString(),
                    "300w",
                    R.drawable.ic_gift_box,
                    "+300",
                    "Real Followers & Likes"
                )
        }
        findViewById<LinearLayout>(R.id._500).setOnClickListener {
            if (pref.coin >= 2000)
                addToFirebase(pref.details, "500", 2000)
            else
                showAlertDialog(
                    "2000",
                    pref.coin.toString(),
                    "500w",
                    R.drawable.ic_gift_box,
                    "+500",
                    "Real Followers & Likes"
                )
        }
        findViewById<LinearLayout>(R.id._1000).setOnClickListener {
            if (pref.coin >= 5000)
                addToFirebase(pref.details, "1000", 5000)
            else
                showAlertDialog(
                    "5000",
                    pref.coin.toString(),
                    "1000w",
                    R.drawable.ic_gift_box,
                    "+1000",
                    "Real Followers & Likes"
                )
        }
    }

    /**
     * followers is the package size written to the document, and minus is the number of coins
     * taken from the balance once the write succeeds.
     */
    private fun addToFirebase(details: Profile, followers: String, minus: Int) {
        loading.showLoading()

        // The id and img fields come from the saved Profile's name and pic. The package size is
        // stored under the key cost, type is always follow, and videoId is the literal text null.
        val map = hashMapOf<String, Any>(
            "id" to details.name,
            "img" to details.pic,
            "cost" to followers,
            "type" to "follow",
            "videoId" to "null"
        )

        // The document id is the current time in milliseconds as a string, and set writes the map
        // as that document's whole content.
        firestore.collection("Users").document(System.currentTimeMillis().toString()).set(map)
            .addOnCompleteListener {
                if (it.isSuccessful) {
                    // Deducting here, inside the success branch, means a failed write leaves the
                    // balance untouched. The failure branch only hides the loader and shows a
                    // toast with the exception.
                    pref.coin -= minus
                    findViewById<TextView>(R.id.coin).text = pref.coin.toString()
                    loading.hideLoading()
                    showSuccessDialog(followers)
                } else {
                    loading.hideLoading()
                    Toasty.showToast(
                        applicationContext,
                        "Error" + it.exception
                    )
                }
            }


    }

    /**
     * The dialog cannot be cancelled, so the OK button is the only way out. It leaves the screen
     * and dismisses the dialog.
     */
    private fun showSuccessDialog(followers :String) {
        val d = AlertDialog.Builder(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_success_coins, null, false)
        d.setView(view)
        d.setCancelable(false)
        val dialog = d.show()

        view.findViewById<TextView>(R.id.desc).text ="Thank you for this purchase. \n $followers will be transfer to your Tiktok very soon. " +
                "Track your tiktok growth by using the app daily."
        view.findViewById<Button>(R.id.ok).setOnClickListener {
            onBackPressed()
            dialog.dismiss()
        }

    }

    /**
     * require and get only fill the message text. productId, img, text and desc are passed as
     * extras to PayActivity, together with the FOLLOWERS state name.
     */
    private fun showAlertDialog(require: String, get: String, productId: String, img: Int, text: String, desc: String) {
        val d = AlertDialog.Builder(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialoge_not_coins, null, false)
        d.setView(view)
        val dialog = d.show()


        view.findViewById<TextView>(R.id.desc).text =
            "You need $require Coins for this item, but you only have $get coins. " +
                    "You can buy coins or directly purchase the item"

        // Buying directly opens the payment screen for this one package, identified by productId.
        view.findViewById<Button>(R.id.buyNow).setOnClickListener {
            startActivity(
                Intent(this@WeeklyServiceActivity, PayActivity::class.java).putExtra("pId", productId)
                    .putExtra("img", img).putExtra("title", text)
                    .putExtra("desc", desc).putExtra("state", State.FOLLOWERS.name)
            )
            // This screen is finished after the next one starts, so going back from PayActivity
            // skips it. The dialog is dismissed afterwards.
            finish()
            dialog.dismiss()
        }

        // Buying coins opens CoinsActivity and closes this screen in the same order as the direct
        // purchase.
        view.findViewById<Button>(R.id.buy).setOnClickListener {
            startActivity(
                Intent(this@WeeklyServiceActivity, CoinsActivity::class.java)
            )
            finish()
            dialog.dismiss()

        }

    }


}
