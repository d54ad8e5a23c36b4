/*
 * Sells one store item through the billing library and then delivers it. onCreate fills the screen
 * from the intent's img, title and desc extras and starts the BillingProcessor. The buy button
 * only gets its listener once the processor reports that it is initialised, and that listener
 * purchases the pId extra. The store's answer comes back through onActivityResult.
 * onProductPurchased consumes the purchase, then either credits coins in Pref or writes a follow
 * order to Firestore, and both paths end in a dialog whose OK button leaves the screen.
 */
package com.brinovio.tikfollowers.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.brinovio.tikfollowers.R
import com.brinovio.tikfollowers.util.Loading
import com.brinovio.tikfollowers.util.Pref
import com.brinovio.tikfollowers.util.State
import com.brinovio.tikfollowers.util.Toasty
import com.google.firebase.firestore.FirebaseFirestore

/**
 * Buys one item directly from the store: the pack of coins (state COINS) or the order that the
 * coins were short for (state FOLLOWERS). The title carries the item's number.
 */
class PayActivity : AppCompatActivity(), BillingProcessor.IBillingHandler {

    lateinit var pref: Pref
    lateinit var loading: Loading
    /**
     * Nullable until onCreate creates it, and released in onDestroy.
     */
    var bp: BillingProcessor? = null
    val TAG = "PayActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)

        pref = Pref(applicationContext)
        loading = Loading(this)
        // Falls back to the dollar icon when the caller passes no img extra.
        findViewById<ImageView>(R.id.img).setImageResource(intent.getIntExtra("img", R.drawable.ic_dollar))
        findViewById<TextView>(R.id.title).text = intent.getStringExtra("title")
        findViewById<TextView>(R.id.desc).text = intent.getStringExtra("desc")

        bp = BillingProcessor(this, getString(R.string.licence), this)
        bp!!.initialize()
    }

    override fun onBillingInitialized() {
        // As in FollowersFragment, the button works only once billing has initialised.
        findViewById<Button>(R.id.buy).setOnClickListener {
            // The product id comes from the pId extra, so the caller decides what is sold.
            bp!!.purchase(this, intent.getStringExtra("pId"))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The billing library claims the results of its own purchase flow; any other result goes
        // to the default handling.
        if (!bp!!.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        // Consumed, so the same item can be bought again.
        bp!!.consumePurchase(productId)
        // The amount is every digit of the title joined together: a title of "500 Coins" gives
        // "500".
        val amount = intent.getStringExtra("title")!!.filter { it.isDigit() }
        // Any state other than COINS, including a missing one, is handled as an order.
        if (intent.getStringExtra("state") == State.COINS.name) {
            pref.coin = pref.coin + amount.toInt()
            showSuccessDialog("$amount coins are added to your account.")
        } else {
            loading.showLoading()
            // The order carries the saved profile's name and picture, the amount as text, and
            // videoId "null".
            val details = pref.details
            val map = hashMapOf(
                "id" to details.name,
                "img" to details.pic,
                "cost" to amount,
                "type" to "follow",
                "videoId" to "null"
            )
            // Each order is a new document keyed by the current time in milliseconds; the spinner
            // closes whatever the outcome.
            FirebaseFirestore.getInstance().collection("Users").document(System.currentTimeMillis().toString())
                .set(map).addOnCompleteListener {
                    loading.hideLoading()
                    if (it.isSuccessful) {
                        showSuccessDialog("$amount will be transfer to your Tiktok very soon.")
                    } else {
                        Toasty.showToast(applicationContext, "Error" + it.exception)
                    }
                }
        }
    }

    private fun showSuccessDialog(message: String) {
        val builder = AlertDialog.Builder(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_success_coins, null, false)
        builder.setView(view)
        // Not cancelable, so the OK button is the only way to close it.
        builder.setCancelable(false)
        val dialog = builder.show()
        view.findViewById<TextView>(R.id.desc).text = "Thank you for this purchase. \n $message"
        view.findViewById<Button>(R.id.ok).setOnClickListener {
            // Leaves the activity first, then dismisses the dialog.
            onBackPressed()
            dialog.dismiss()
        }
    }

    override fun onPurchaseHistoryRestored() {
        Log.d(TAG, "onPurchaseHistoryRestored: ")
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
        Log.d(TAG, "onBillingError: $errorCode")
    }

    override fun onDestroy() {
        // The safe call covers a bp that onCreate never reached.
        bp?.release()
        super.onDestroy()
    }
}
