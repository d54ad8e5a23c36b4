/*
 * Shows a home screen with the saved profile summary and turns six tiles into launchers for offer
 * screens. When the view is created it builds Pref and FacebookADs, starts loading an
 * interstitial, fills the header from pref.details, and then wires the tiles. The followers and
 * coins tiles go through showInterstitial before starting their activity. The likes, weekly,
 * for-you and hashtags tiles open their screens directly.
 */
package com.brinovio.tikfollowers.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.brinovio.tikfollowers.R
import com.brinovio.tikfollowers.ads.FacebookADs
import com.brinovio.tikfollowers.ui.activity.offers.CoinsActivity
import com.brinovio.tikfollowers.ui.activity.offers.FollowersActivity
import com.brinovio.tikfollowers.ui.activity.offers.ForYouActivity
import com.brinovio.tikfollowers.ui.activity.offers.HashTagsActivity
import com.brinovio.tikfollowers.ui.activity.offers.LikesActivity
import com.brinovio.tikfollowers.ui.activity.offers.WeeklyServiceActivity
import com.brinovio.tikfollowers.util.Pref
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

class HomeFragment : Fragment() {

    lateinit var pref: Pref
    lateinit var facebookADs: FacebookADs
    val TAG = "HomeFragment"

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This is created here, after the view exists, because setUpData and the click listeners
        // read it; as a lateinit property, any read before this line throws.
        pref = Pref(requireContext())

        facebookADs = FacebookADs(requireContext())
        // The load starts at once so an ad may be ready by the time a tile is tapped;
        // showInterstitial checks FacebookADs.LOADED before showing one.
        facebookADs.loadInterstitialAd()

        setUpData()

        requireView().findViewById<ConstraintLayout>(R.id.getFollowers).setOnClickListener {
            // startActivity runs right after this in the same click, whichever branch
            // showInterstitial took.
            showInterstitial()
            startActivity(Intent(requireContext(), FollowersActivity::class.java))
        }

        requireView().findViewById<ConstraintLayout>(R.id.getLikes).setOnClickListener {
            startActivity(Intent(requireContext(), LikesActivity::class.java))
        }

        requireView().findViewById<ConstraintLayout>(R.id.getCoins).setOnClickListener {
            showInterstitial()
            startActivity(Intent(requireContext(), CoinsActivity::class.java))
        }

        requireView().findViewById<ConstraintLayout>(R.id.weekly).setOnClickListener {
            startActivity(Intent(requireContext(), WeeklyServiceActivity::class.java))
        }
        requireView().findViewById<ConstraintLayout>(R.id.forYou).setOnClickListener {
            startActivity(Intent(requireContext(), ForYouActivity::class.java))
        }


        requireView().findViewById<ConstraintLayout>(R.id.getHashtags).setOnClickListener {
            startActivity(Intent(requireContext(), HashTagsActivity::class.java))
        }
    }

    private fun showInterstitial() {
        // LOADED is read from the FacebookADs class rather than this instance, so it is shared
        // state; when it is false, this tap only asks for another load.
        if (FacebookADs.LOADED)
            facebookADs.showInterstitialAd()
        else
            facebookADs.loadInterstitialAd()


    }

    /**
     * Must run after pref is assigned. Each field reads details again, and the name is shown
     * with a leading "@".
     */
    private fun setUpData() {


        // For example, a stored name of alice is shown as @alice.
        requireView().findViewById<TextView>(R.id.name).text = "@${pref.details.name}"
        requireView().findViewById<TextView>(R.id.followers).text = pref.details.follower
        requireView().findViewById<TextView>(R.id.likes).text = pref.details.likes

        // Picasso shows drawable m1 while the picture at pref.details.pic loads, then puts the
        // result into the round img view.
        Picasso.get().load(pref.details.pic).placeholder(R.drawable.m1).into(requireView().findViewById<CircleImageView>(R.id.img))
    }
}
