/*
 * Runs an earn-coins screen that shows one account at a time from MainActivity.list and pays coins
 * when the user follows or likes it. A tap on the action row records a baseline follower or like
 * count, sets PRESSED and opens the profile or video outside the app. When the fragment resumes,
 * onResume consumes PRESSED and fetches the count again. A rise pays 5 coins and moves to the next
 * account. counter, the two baselines, TYPE_FOLLOWERS and the saved username and video id carry
 * state between these calls, so the check only works after setData, a click and a return, in that
 * order. Daily, rate and watch tiles and Facebook banner and interstitial ads sit around this
 * flow.
 */
package com.brinovio.tikfollowers.ui.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.brinovio.tikfollowers.MainActivity
import com.brinovio.tikfollowers.R
import com.brinovio.tikfollowers.ads.FacebookADs
import com.brinovio.tikfollowers.api.RetrofitClient
import com.brinovio.tikfollowers.api.TikApi
import com.brinovio.tikfollowers.api.apimodel.VideoDetails
import com.brinovio.tikfollowers.model.PropsPayload
import com.brinovio.tikfollowers.util.Loading
import com.brinovio.tikfollowers.util.Pref
import com.brinovio.tikfollowers.util.Toasty.Companion.showToast
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.AdRequest
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import org.jsoup.Jsoup
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Calendar

class FreeCoinFragment : Fragment() {
    private var adView: AdView? = null
    lateinit var loading: Loading
    lateinit var retrofit: TikApi
    lateinit var pref: Pref
    lateinit var facebookADs: FacebookADs
    /**
     * Set by the watch tile, which also shows the loading overlay; onResume clears it and hides
     * that overlay.
     */
    var AD = false
    /**
     * Set just before leaving for the account or video. onResume resets it before running a single
     * verification, so each visit is checked once.
     */
    var PRESSED = false
    /**
     * Makes the next onResume show an interstitial after the user returns from the store page.
     */
    var RATE =false

    /**
     * Index into MainActivity.list. Skip, a paid check, an empty video response and a network
     * failure advance it. setData wraps it to 0 when it reaches the list size.
     */
    var counter = 0
    /**
     * Follower baseline taken by getFollower; -1 means no baseline has been read yet.
     */
    var prev_follower = -1
    /**
     * Like baseline taken by getLikes and compared against in checkNewLikes.
     */
    private var prev_likes = -1
    private var _username = ""
    private var _videoId = ""

    private var TAG:String="FreeCoins"

    /**
     * Chosen in setData from the shown account's type; the click handler and onResume both read it
     * to pick the follow or like path.
     */
    var TYPE_FOLLOWERS = true

    companion object{
        /**
         * Set to true by the rate and watch tiles. It lives in the companion, so every instance
         * shares one value.
         */
        var ADD_COIN = false
    }

    /**
     * Drawables that Picasso picks from at random as a placeholder while the avatar loads.
     */
    val memoji = arrayListOf<Int>(
        R.drawable.m1,
        R.drawable.m2,
        R.drawable.m3,
        R.drawable.m4,
        R.drawable.m5,
        R.drawable.m6,
        R.drawable.m7,
        R.drawable.m8,
        R.drawable.m9,
        R.drawable.m10,
        R.drawable.m11,
    )


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_earn, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Audience Network is initialised before the FacebookADs helper and the banner are created
        // below.
        AudienceNetworkAds.initialize(requireContext())
        loading = Loading(requireContext())
        facebookADs = FacebookADs(requireContext())
        facebookADs.loadInterstitialAd()
        pref = Pref(requireContext())
        // The !! throws here if RetrofitClient has no instance.
        retrofit = RetrofitClient.retrofitInstance!!.create(TikApi::class.java)
        setData()
        showFacebookBannerAd(view)
        // Skip shows an interstitial, or starts loading one, then moves to the next account.
        requireView().findViewById<Button>(R.id.skip).setOnClickListener {
            showInterstitial(false)
            counter++
            setData()
        }

        requireView().findViewById<LinearLayout>(R.id.daily).setOnClickListener {
            // The day is stored as year*1000+dayOfYear, so day 45 of year Y is Y*1000+45, and the
            // same day-of-year in a new year still differs. With no stored key, the first claim is
            // granted at once. The interstitial runs whether or not coins were given.
            if (pref.pref.contains("date")){
                val c = Calendar.getInstance()
                val day = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR)
                if (day!=pref.date){
                    pref.date = day
                    giveCoin(10)
                }else{
                    showToast(requireContext(),"Already received free coins")
                }
            }else{
                val c = Calendar.getInstance()
                pref.date = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR)
                giveCoin(10)
            }
            showInterstitial(false)
        }

        // PRESSED is cleared so that returning from the store does not run a follow or like check.
        // RATE makes onResume show an ad instead.
        requireView().findViewById<LinearLayout>(R.id.rateUs).setOnClickListener {
            ADD_COIN=true
            PRESSED = false
            RATE= true
            // The market: scheme targets an installed store app. If no activity handles it, the
            // catch opens the web store page instead.
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + requireActivity().packageName))
                )
            } catch (e: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + requireActivity().packageName))
                )
            }

        }

        // With rate=true, an interstitial that is not yet loaded is requested with INSTANT_SHOW
        // set. onResume hides the overlay shown here.
        requireView().findViewById<LinearLayout>(R.id.watch).setOnClickListener {
            AD = true
            loading.showLoading()
            ADD_COIN=true
           showInterstitial(true)
        }

    }

    /**
     * The banner is added to banner_container before loading, so it shows there once an ad
     * arrives.
     */
    private fun showFacebookBannerAd(view: View){
        adView =  AdView(requireContext(),getString(R.string.fabcebook_banner),AdSize.BANNER_HEIGHT_50)
        val adContainer = view.findViewById<LinearLayout>(R.id.banner_container)
        adContainer.addView(adView)
        adView!!.loadAd()
    }
    private fun loadAD() {
        loading.showLoading()
        AdRequest.Builder().build()
    }


    /**
     * Shows the interstitial if FacebookADs reports one loaded, otherwise starts a load. The only
     * difference between the branches is that rate=true also sets FacebookADs.INSTANT_SHOW before
     * loading.
     */
    fun showInterstitial(rate:Boolean){
        if (rate){
            if (FacebookADs.LOADED){
                facebookADs.showInterstitialAd()
            }else{
                FacebookADs.INSTANT_SHOW = true
                facebookADs.loadInterstitialAd()
            }
        }else{
            if (FacebookADs.LOADED){
                facebookADs.showInterstitialAd()
            }else{
                facebookADs.loadInterstitialAd()
            }
        }
    }

    /**
     * Adds to the persisted balance and copies the new total into MainActivity's coin label.
     */
    private fun giveCoin(coin:Int) {
        pref.coin += coin
        MainActivity._coin.text = pref.coin.toString()
        showToast(requireContext(),"$coin Free Coins Added")
    }

    /**
     * Does nothing on an empty list. A type of "follow" or the literal string "null" gives follow
     * mode; any other type gives like mode with a "Like +5" label. The click listener is replaced
     * on each call and captures the current user, so a tap always acts on the account that is
     * shown.
     */
    fun setData(){
        if (MainActivity.list.isEmpty()) return
        if (counter==MainActivity.list.size)counter=0
        val user = MainActivity.list[counter]
        val usernameView = requireView().findViewById<TextView>(R.id.username)
        usernameView.text = user.id
        Picasso.get().load(user.img).placeholder(memoji.random()).into(requireView().findViewById<ImageView>(R.id.image))
        when(user.type){
            "follow"->{
                TYPE_FOLLOWERS = true
                requireView().findViewById<TextView>(R.id.textButton).text = "Follow +5"
            }
            "null"->{
                TYPE_FOLLOWERS = true
                requireView().findViewById<TextView>(R.id.textButton).text = "Follow +5"
            }
            else->{
                TYPE_FOLLOWERS = false
                requireView().findViewById<TextView>(R.id.textButton).text = "Like +5"
            }
        }
        requireView().findViewById<LinearLayout>(R.id.follow).setOnClickListener {
            // The username comes from the label, which setData filled with user.id.
            _username = usernameView.text.toString()
            if (TYPE_FOLLOWERS){
                getFollower(_username)
            }else{
                _videoId = user.videoId
                getLikes(_videoId,_username)
            }
        }
    }
    /**
     * Reads the video's current diggCount as a baseline before opening the video. A response with
     * no items skips to the next account.
     */
    private fun getLikes(videoId: String,username: String) {
        loading.showLoading()
        val watchVideo = "https://www.tiktok.com/@${username}/video/${videoId}"
        retrofit.getVideoDetails(videoId).enqueue(object : Callback<VideoDetails> {
            override fun onResponse(
                call: Call<VideoDetails>,
                response: Response<VideoDetails>
            ) {
                if (!isAdded) return
                if (!response.body()?.items.isNullOrEmpty()){
                    val values = response.body()!!
                    val likes = values.items[0].stats.diggCount.toString()
                    // The count is turned into text and back with toInt, so the baseline is the
                    // server's diggCount.
                    if (likes.isNotEmpty()) {
                        prev_likes = likes.toInt()
                        // This branch is taken only if the server itself reports -1.
                        if (prev_likes != -1) {
                            PRESSED = true
                            val i = Intent()
                            i.action = Intent.ACTION_VIEW
                            i.data = Uri.parse(watchVideo)
                            // The loading overlay stays up while the user is away; the check
                            // started from onResume hides it.
                            startActivity(i)
                        }else{
                            loading.hideLoading()
                            showToast(requireContext(),"-1 Error")
                        }
                    }else{
                        loading.hideLoading()
                        showToast(requireContext(),"Empty Error")
                    }
                }else{
                    loading.hideLoading()
                    counter++
                    setData()
                }
            }
            // A network failure hides the overlay and skips to the next account, as an empty
            // response does.
            override fun onFailure(call: Call<VideoDetails>, t: Throwable) {
                if (!isAdded) return
                loading.hideLoading()
                counter++
                setData()
                showToast(requireContext(),"Network Error")
            }
        })

    }

    /**
     * Scrapes the profile page on a worker thread. It takes the JSON inside the #__NEXT_DATA__
     * script tag, maps it with Gson to PropsPayload and reads userInfo.stats.followerCount as the
     * baseline. The page is fetched from RetrofitClient.BASE_URL, while tiktokURL is the link that
     * gets opened.
     */
    private fun getFollower(username: String) {
        loading.showLoading()
        val tiktokURL = "https://www.tiktok.com/@${username}"
        if (username.isNotEmpty()) {
            Thread {
                try {
                    // Jsoup's get() blocks on the network, which is why this runs on its own
                    // Thread.
                    val doc = Jsoup.connect("${RetrofitClient.BASE_URL}@${username}").get()
                    // If the tag is missing, first() returns null and the childNode call throws.
                    // The catch below handles that.
                    val element = doc.select("#__NEXT_DATA__").first()
                    val json = element.childNode(0).toString()
                    val person = Gson().fromJson(json,PropsPayload::class.java)
                    val follower = person.props.pageProps.userInfo.stats.followerCount.toInt().toString()
                    Log.i("fooo",follower)
                    if (follower.isNotEmpty()){
                    prev_follower = follower.toInt()
                        // The intent and the checks run on the main thread because startActivity
                        // touches the UI.
                        requireActivity().runOnUiThread {
                            if (prev_follower != -1) {
                                PRESSED = true
                                val openURL = Intent(Intent.ACTION_VIEW)
                                openURL.setData(Uri.parse(tiktokURL))
                                startActivity(openURL)
                            } else {
                                showInterstitial(true)
                                Toast.makeText(context, "Error ", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }else{
                        showInterstitial(true)
                        showToast(requireContext(),"Error")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    activity?.runOnUiThread {
                        loading.hideLoading()
                        showToast(requireContext(), "Error")
                    }
                }
            }.start()
        }
    }
    /**
     * Fetches the video again and compares it with prev_likes. Only a strict rise pays: a baseline
     * of 120 and a new count of 121 credits 5 coins and advances, while 120 again only prompts the
     * user to like.
     */
    private fun checkNewLikes(){
        retrofit.getVideoDetails(_videoId).enqueue(object : Callback<VideoDetails> {
            override fun onResponse(call: Call<VideoDetails>, response: Response<VideoDetails>) {
                if (!isAdded) return
                if (!response.body()?.items.isNullOrEmpty()){
                    val values = response.body()!!
                    val likes = values.items[0].stats.diggCount.toString()
                    if (likes.isNotEmpty()) {
                        if (prev_likes != -1) {
                            if (likes.toInt() > prev_likes) {
                                loading.hideLoading()
                                pref.coin += 5
                                MainActivity._coin.text = pref.coin.toString()
                                showToast(requireContext(), "10 coin Added.")
                                counter++
                                setData()
                                showInterstitial(true)
                            } else {
                                loading.hideLoading()
                                showToast(requireContext(), "Like to get coins.")
                            }
                        }else{
                            loading.hideLoading()
                            showToast(requireContext(), "Like to get coins.")
                        }
                    }else{
                        loading.hideLoading()
                        showToast(requireContext(), "Error")
                    }
                }else{
                    loading.hideLoading()
                    counter++
                    setData()
                }
            }
            override fun onFailure(call: Call<VideoDetails>, t: Throwable) {
                if (!isAdded) return
                loading.hideLoading()
                counter++
                setData()
                showToast(requireContext(),"Network Error")
            }
        })
    }
    /**
     * Scrapes the saved username's profile again the same way as getFollower and compares the
     * count with prev_follower. Any rise counts, whoever caused it: 1000 then 1001 pays 5 coins,
     * advances and shows an interstitial.
     */
    private fun checkNewUserData() {
        val tiktokURL = "${RetrofitClient.BASE_URL}@${_username}"
        Thread {
            try {
                val doc = Jsoup.connect(tiktokURL).get()
                val element = doc.select("#__NEXT_DATA__").first()
                val json = element.childNode(0).toString()
                val person = Gson().fromJson(json, PropsPayload::class.java)
                val follower =
                    person.props.pageProps.userInfo.stats.followerCount.toInt()
                requireActivity().runOnUiThread {
                    if (follower > prev_follower) {
                        loading.hideLoading()
                        pref.coin += 5
                        MainActivity._coin.text = pref.coin.toString()
                        showToast(requireContext(), "10 coin Added.")
                        counter++
                        setData()
                        showInterstitial(true)

                    } else {
                        loading.hideLoading()
                        showInterstitial(true)
                        showToast(requireContext(), "Follow to get coins.")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                activity?.runOnUiThread {
                    loading.hideLoading()
                    showToast(requireContext(), "Error")
                }
            }
        }.start()

    }

    /**
     * Runs when the user comes back from the profile, video, store or an ad. On the first display
     * every flag is false, so nothing happens then.
     */
    override fun onResume() {
        super.onResume()
        if (PRESSED){
            PRESSED = false
                // The PRESSED check picks the verification that matches the mode setData last
                // chose.
                if (TYPE_FOLLOWERS){
                    checkNewUserData()
                }else{
                    checkNewLikes()
                }
        }
        if (RATE){
            showInterstitial(true)
            RATE=false
        }
        if (AD){
            AD = false
            loading.hideLoading()
        }
    }

}
