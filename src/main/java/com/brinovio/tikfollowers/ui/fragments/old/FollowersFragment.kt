/*
 * Sets up in-app billing for this screen and binds one tile to the product with id 50.
 * onViewCreated creates the BillingProcessor with the licence string and this fragment as handler,
 * then initializes it. The tile's click listener is attached only in onBillingInitialized, so taps
 * do nothing until billing is ready. Results of the purchase flow come back through
 * onActivityResult, which hands them to bp first. The other callbacks only log.
 */
package com.brinovio.tikfollowers.ui.fragments.old

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.brinovio.tikfollowers.R
import com.brinovio.tikfollowers.util.Pref

class FollowersFragment : Fragment(), BillingProcessor.IBillingHandler {

    lateinit var pref: Pref
    /**
     * This is null until onViewCreated, and every later use unwraps it with !!, so all of them
     * depend on that assignment having happened first.
     */
    var bp: BillingProcessor? = null
    val TAG = "FollowerFragmner"

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_follwers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pref = Pref(requireContext())

        bp = BillingProcessor(requireContext(), getString(R.string.licence), this)
        bp!!.initialize()
    }


    override fun onBillingInitialized() {
        Log.d(TAG, "onBillingInitialized: Done")
        if (bp!!.isOneTimePurchaseSupported) {
            Log.d(TAG, "onBillingInitialized: Supported")
        }

        // The listener is attached here rather than in onViewCreated, so it exists only once
        // billing has initialized.
        requireView().findViewById<LinearLayout>(R.id._50).setOnClickListener {
            // If consumePurchase returns true, the tap only logs. Otherwise purchase starts the
            // buy flow for product 50 from the hosting activity.
            if (bp!!.consumePurchase("50")) {
                Log.d(TAG, "onBillingInitialized: Cannot purchsawe")
            } else {
                bp!!.purchase(requireActivity(), "50")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // handleActivityResult returns true when bp consumed the result; only results it did not
        // handle go on to the Fragment default.
        if (!bp!!.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * This only logs the product id; no state or Pref is changed on purchase.
     */
    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        Log.d(TAG, "onProductPurchased: $productId")

    }

    override fun onPurchaseHistoryRestored() {
        Log.d(TAG, "onPurchaseHistoryRestored: ")
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
        Log.d(TAG, "onBillingError: $errorCode")
    }

}
