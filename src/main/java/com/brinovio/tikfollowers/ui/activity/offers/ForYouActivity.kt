/*
 * Lets the user pick one of their videos from a slider, shows a random percentage after a delay,
 * then plays an interstitial ad and ends with a success dialog. Videos come from the list stored
 * in TinyDb under "videos". When that list is empty, they come from the TikApi getVideo call for
 * the stored name, and a non-empty result is stored and passed to setAdapter. The page listener
 * keeps currentVideoUrl and currentVideoThumbnail on the selected item. The dialog appears either
 * at once when no ad is loaded, or in onResume after an ad was shown, with SHOWN carrying that
 * state across.
 */
package com.brinovio.tikfollowers.ui.activity.offers

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.brinovio.tikfollowers.R
import com.brinovio.tikfollowers.ads.FacebookADs
import com.brinovio.tikfollowers.api.RetrofitClient
import com.brinovio.tikfollowers.api.TikApi
import com.brinovio.tikfollowers.api.apimodel.Item
import com.brinovio.tikfollowers.api.apimodel.Video
import com.brinovio.tikfollowers.db.TinyDb
import com.brinovio.tikfollowers.ui.slider.SliderAdapter
import com.brinovio.tikfollowers.util.Loading
import com.brinovio.tikfollowers.util.Pref
import com.brinovio.tikfollowers.util.Toasty
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.android.synthetic.main.activity_for_you.*
import kotlinx.android.synthetic.main.dialog_success_coins.view.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForYouActivity : AppCompatActivity() {
    lateinit var loading: Loading
    lateinit var pref: Pref
    lateinit var tinyDb: TinyDb
    lateinit var firestore: FirebaseFirestore
    /**
     * Holds the selected item's id, not a URL, and is lateinit, so reading it before setAdapter
     * runs throws.
     */
    lateinit var currentVideoUrl: String
    lateinit var currentVideoThumbnail: String
    lateinit var facebookADs: FacebookADs
    /**
     * Kept so onPageSelected can look up the item for a slider position.
     */
    lateinit var list: List<Item>
    private var adView: AdView? = null
    /**
     * Set just before an interstitial is shown; onResume checks it, shows the dialog once and
     * clears it.
     */
    var SHOWN = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_for_you)

        loading = Loading(this)
        pref = Pref(applicationContext)
        tinyDb = TinyDb(this)
        firestore = FirebaseFirestore.getInstance()
        facebookADs = FacebookADs(this)
        // The ad starts loading early so it may be ready by the time add is pressed, where
        // showInterstitial checks FacebookADs.LOADED.
        facebookADs.loadInterstitialAd()

        coin.text = pref.coin.toString()
        showFacebookBannerAd()


        back.setOnClickListener { onBackPressed() }
        // The stored list picks the path: an empty list starts a network fetch behind the loading
        // indicator, which setAdapter or the error branches later hide.
        if (tinyDb.getListObject(
                "videos",
                Item::class.java
            ).isEmpty()
        ) {
            loading.showLoading()
            getVideos(Pref(this).name)
        } else {
            setAdapter(tinyDb.getListObject("videos", Item::class.java))
        }

        // Animates the button and requests another ad load, then after 3000 ms swaps the button
        // for the percentage and the add button.
        process.setOnClickListener {
            process.startAnimation()
            facebookADs.loadInterstitialAd()
            // After a short delay, reveal a random "chance" percentage and the add button
            Handler().postDelayed({
                // The range is inclusive, so the shown value is a whole number from 45 to 98, for
                // example "73%".
                val chances = 45..98
                val finalRandom = chances.random()
                prediction.visibility = VISIBLE
                prediction.text = "$finalRandom%"
                YoYo.with(Techniques.FadeIn).duration(700).playOn(prediction)
                chance.visibility = VISIBLE
                YoYo.with(Techniques.FadeIn).duration(700).playOn(chance)
                YoYo.with(Techniques.FadeOutDown).duration(700).playOn(process)
                process.visibility = GONE
                add.visibility = VISIBLE
                YoYo.with(Techniques.SlideInDown).duration(700)
                    .playOn(add)
            }, 3000)

        }
        add.setOnClickListener {

            loading.showLoading()
            // The loading indicator stays up here; showInterstitial hides it on the no-ad path and
            // onResume hides it on the ad path.
            showInterstitial()
        }


    }

    /**
     * Builds a 50dp-high banner from the string resource, adds it to banner_container, then loads
     * it; adView was just assigned, so the non-null assertion holds.
     */
    private fun showFacebookBannerAd() {
        adView = AdView(
            this,
            getString(R.string.fabcebook_banner),
            AdSize.BANNER_HEIGHT_50
        )
        val adContainer = findViewById<LinearLayout>(R.id.banner_container)

        adContainer.addView(adView)


        adView!!.loadAd()

    }

    private fun showInterstitial() {
        // SHOWN is set before the ad shows so that onResume, run when the user comes back from the
        // ad, shows the dialog.
        if (FacebookADs.LOADED) {
            SHOWN = true
            facebookADs.showInterstitialAd()


        } else {
            loading.hideLoading()
            // With no ad loaded, the dialog shows at once, after setting FacebookADs.INSTANT_SHOW
            // and starting another load.
            FacebookADs.INSTANT_SHOW = true
            facebookADs.loadInterstitialAd()
            showSuccessDialog()


        }
    }


    /**
     * Runs asynchronously; on Android, Retrofit's default delivers these callbacks on the main
     * thread, which lets them touch views directly.
     */
    private fun getVideos(user: String) {
        RetrofitClient.retrofitInstance!!.create(TikApi::class.java).getVideo(user)
            .enqueue(object : Callback<Video?> {
                override fun onResponse(
                    call: Call<Video?>,
                    response: Response<Video?>
                ) {
                    // A null body, null items and an empty list all take the else branch; a
                    // non-empty list is stored as an ArrayList before it is shown.
                    if (!response.body()?.items.isNullOrEmpty()) {
                        tinyDb.putListObject(
                            "videos", ArrayList(
                                response.body()!!.items
                            )
                        )
                        setAdapter(response.body()!!.items)


                    } else {

                        // With no videos or on failure, the slider and its label are hidden, so
                        // nothing is selectable.
                        smoolider.visibility = View.GONE
                        textView5.visibility = View.GONE
                        Toasty.showToast(applicationContext, "No Results ")
                        loading.hideLoading()
                    }
                }

                override fun onFailure(call: Call<Video?>, t: Throwable) {
                    loading.hideLoading()
                    smoolider.visibility = View.GONE
                    textView5.visibility = View.GONE
                    Toasty.showToast(applicationContext, "Error $t")


                }
            })
    }

    override fun onResume() {
        super.onResume()
        // False on first start, so the dialog only follows a shown interstitial.
        if (SHOWN) {
            loading.hideLoading()
            SHOWN = false
            showSuccessDialog()
        }
    }

    private fun showSuccessDialog() {

        val builder = AlertDialog.Builder(this)
        val view: View =
            LayoutInflater.from(this)
                .inflate(R.layout.dialog_success_coins, null, false)
        builder.setView(view)
        // Not cancelable, so the ok button is the only way to close it.
        builder.setCancelable(false)
        val dialog: AlertDialog = builder.show()
        view.desc.text =
            "Your Video is added to our panel with almost 1M+ active user your video will be on For You page very soon."




        // onBackPressed leaves the screen, then the dialog is dismissed.
        view.ok.setOnClickListener {
            onBackPressed()
            dialog.dismiss()
        }

    }

    private fun setAdapter(newList: List<Item>) {
        list = newList
        // Only a non-empty list gets here: getVideos and the cache hand on no empty one.
        currentVideoUrl = list[0].id
        // The slider opens on page 0 without calling onPageSelected, so the first item is set here
        // by hand.
        currentVideoThumbnail = list[0].video.cover

        smoolider.adapter = SliderAdapter(applicationContext, list)
        // Replaces any earlier listener on the slider; only onPageSelected does work, keeping the
        // current fields on the shown page.
        smoolider.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                currentVideoUrl = list[position].id
                currentVideoThumbnail = list[position].video.cover


            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Hides the indicator for both the stored-list path and the network path.
        loading.hideLoading()

    }

}
