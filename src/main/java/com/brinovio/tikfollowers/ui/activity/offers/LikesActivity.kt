/*
 * Lets the user pick one of their videos in a slider and spend coins on a likes package for it. On
 * start, the video list comes from the local cache under "videos", or from the video API when that
 * cache is empty, and the API result is cached too. setAdapter fills the slider and keeps
 * currentVideoUrl and currentVideoThumbnail in step with the selected page. Each package button
 * compares the stored coin balance with its price. With enough coins it writes an order document
 * to the Likes collection and deducts the price only after the write succeeds; with too few it
 * opens a dialog leading to direct purchase or to buying coins.
 */
package com.brinovio.tikfollowers.ui.activity.offers

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.brinovio.tikfollowers.R
import com.brinovio.tikfollowers.api.RetrofitClient
import com.brinovio.tikfollowers.api.TikApi
import com.brinovio.tikfollowers.api.apimodel.Item
import com.brinovio.tikfollowers.api.apimodel.Video
import com.brinovio.tikfollowers.db.TinyDb
import com.brinovio.tikfollowers.ui.activity.PayActivity
import com.brinovio.tikfollowers.ui.slider.SliderAdapter
import com.brinovio.tikfollowers.util.Loading
import com.brinovio.tikfollowers.util.Pref
import com.brinovio.tikfollowers.util.State
import com.brinovio.tikfollowers.util.Toasty
import com.av.smoothviewpager.Smoolider.SmoothViewpager
import com.google.firebase.firestore.FirebaseFirestore

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LikesActivity : AppCompatActivity() {

    /**
     * Stays empty until setAdapter runs, and addToFirebase treats an empty id as no video loaded.
     */
    var currentVideoUrl = ""
    var currentVideoThumbnail = ""
    /**
     * Only set by setAdapter, and kept so onPageSelected can map a page index back to its item.
     */
    lateinit var list: List<Item>
    lateinit var loading: Loading
    lateinit var pref: Pref
    lateinit var tinyDb: TinyDb
    lateinit var firestore: FirebaseFirestore
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_likes)
        loading = Loading(this)
        pref = Pref(applicationContext)
        tinyDb = TinyDb(this)
        firestore = FirebaseFirestore.getInstance();
        findViewById<TextView>(R.id.coin).text = pref.coin.toString()
        // A non-empty cache skips the network call, so the API is only asked when nothing is
        // stored yet.
        if (tinyDb.getListObject("videos", Item::class.java).isEmpty()) {
            getVideos(Pref(this).name)
        } else {
            setAdapter(tinyDb.getListObject("videos", Item::class.java))
        }
        findViewById<ImageView>(R.id.back).setOnClickListener {

            onBackPressed()
        }

        // Every package button follows this pattern. Here a price of 50 coins buys 10 likes, and
        // with 30 coins the dialog reads need 50, have 30, and offers product id 10l for direct
        // purchase.
        findViewById<LinearLayout>(R.id._10).setOnClickListener {
            if (pref.coin >= 50) {
                addToFirebase(currentVideoUrl, currentVideoThumbnail, "10", 50)
            } else {
                showAlertDialog("50", pref.coin.toString(), "10l", R.drawable.ic_heart, "+10", "Real Likes")

            }

        }
        // The packages are 25 likes for 75 coins, 50 for 100, 100 for 200, 300 for 500, 500 for
        // 1000 and 1000 for 2000.
        findViewById<LinearLayout>(R.id._25).setOnClickListener {
            if (pref.coin >= 75) {
                addToFirebase(currentVideoUrl, currentVideoThumbnail, "25", 75)

            } else {
                showAlertDialog("75", pref.coin.toString(), "25l", R.drawable.ic_heart, "+25", "Real Likes")
            }

        }
        findViewById<LinearLayout>(R.id._50).setOnClickListener {
            if (pref.coin >= 100) {
                addToFirebase(currentVideoUrl, currentVideoThumbnail, "50", 100)

            } else {
                showAlertDialog("100", pref.coin.toString(), "50l", R.drawable.ic_heart, "+50", "Real Likes")
            }

        }
        findViewById<LinearLayout>(R.id._100).setOnClickListener {
            if (pref.coin >= 200) {
                addToFirebase(currentVideoUrl, currentVideoThumbnail, "100", 200)
            } else {
                showAlertDialog("200", pref.coin.toString(), "100l", R.drawable.ic_heart, "+100", "Real Likes")
            }
        }
        findViewById<LinearLayout>(R.id._300).setOnClickListener {
            if (pref.coin >= 500) {
                addToFirebase(currentVideoUrl, currentVideoThumbnail, "300", 500)
            } else {
                showAlertDialog("500", pref.coin.toString(), "300l", R.drawable.ic_heart, "+300", "Real Likes")
            }
        }
        findViewById<LinearLayout>(R.id._500).setOnClickListener {
            if (pref.coin >= 1000) {
                addToFirebase(currentVideoUrl, currentVideoThumbnail, "500", 1000)

            } else {
                showAlertDialog("1000", pref.coin.toString(), "500l", R.drawable.ic_heart, "+500", "Real Likes")
            }
        }
        findViewById<LinearLayout>(R.id._1000).setOnClickListener {
            if (pref.coin >= 2000) {
                addToFirebase(currentVideoUrl, currentVideoThumbnail, "1000", 2000)
            } else {
                showAlertDialog("2000", pref.coin.toString(), "1000l", R.drawable.ic_heart, "+1000", "Real Likes")
            }
        }
    }

    /**
     * Shows the loader and fetches the videos asynchronously. On success setAdapter hides the
     * loader; both other branches hide it themselves.
     */
    private fun getVideos(user: String) {
        loading.showLoading()
        RetrofitClient.retrofitInstance!!.create(TikApi::class.java).getVideo(user).enqueue(object : Callback<Video?> {
            override fun onResponse(
                call: Call<Video?>,
                response: Response<Video?>
            ) {
                // A null body, null items and an empty list all count as no results, and the
                // slider and its label are hidden.
                if (!response.body()?.items.isNullOrEmpty()) {
                    // Copied into an ArrayList and stored under the same key onCreate reads, so
                    // the next start uses the cache.
                    tinyDb.putListObject("videos", ArrayList<Any>(response.body()!!.items))
                    setAdapter(response.body()!!.items)
                } else {
                    findViewById<SmoothViewpager>(R.id.smoolider).visibility = View.GONE
                    findViewById<TextView>(R.id.textView5).visibility = View.GONE
                    Toasty.showToast(applicationContext, "No Results ")
                    loading.hideLoading()
                }
            }

            override fun onFailure(
                call: Call<Video?>,
                t: Throwable
            ) {
                loading.hideLoading()
                findViewById<SmoothViewpager>(R.id.smoolider).visibility = View.GONE
                findViewById<TextView>(R.id.textView5).visibility = View.GONE
                Toasty.showToast(applicationContext, "Error $t")
            }
        })
    }

    /**
     * Expects a non-empty list, because index 0 is read to preselect the first video before any
     * page change fires.
     */
    private fun setAdapter(items: List<Item>) {
        list = items
        currentVideoUrl = items[0].id
        currentVideoThumbnail = list[0].video.cover
        findViewById<SmoothViewpager>(R.id.smoolider).setAdapter(SliderAdapter(applicationContext, items))
        findViewById<SmoothViewpager>(R.id.smoolider).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Keeps the order target in step with the visible page, so a package button always
            // orders for the video on screen.
            override fun onPageSelected(position: Int) {
                currentVideoUrl = list[position].id
                currentVideoThumbnail = list[position].video.cover
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // Also closes the loader opened by getVideos. On the cache path it is hidden without
        // having been shown.
        loading.hideLoading()
    }

    /**
     * view is the package size as text and minus is its coin price.
     */
    private fun addToFirebase(videoId: String, img: String, view: String, minus: Int) {
        // No video was loaded, so there is nothing to order likes for.
        if (videoId.isEmpty()) {
            Toasty.showToast(applicationContext, "No Results ")
            return
        }
        loading.showLoading()
        // The package size string is stored under cost, next to the user name from Pref, the video
        // id and its cover image.
        val data = hashMapOf(
            "id" to pref.name,
            "img" to img,
            "cost" to view,
            "type" to "like",
            "videoId" to videoId
        )
        // Each order document is keyed by the current time in milliseconds.
        firestore.collection("Likes").document(System.currentTimeMillis().toString())
            .set(data).addOnCompleteListener {
                if (it.isSuccessful) {
                    // The balance changes only here, after a successful write, so a failed write
                    // leaves it as it was. For example, 120 coins minus 75 leaves 45, shown at
                    // once in the header.
                    pref.coin -= minus
                    findViewById<TextView>(R.id.coin).text = pref.coin.toString()
                    loading.hideLoading()
                    showSuccessDialog(view)
                } else {
                    loading.hideLoading()
                    Toasty.showToast(applicationContext, "Error" + it.exception)
                }

            }

    }

    /**
     * The dialog cannot be cancelled, so only its OK button closes it, and that button also leaves
     * this screen.
     */
    private fun showSuccessDialog(followers: String) {
        val builder = AlertDialog.Builder(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_success_coins, null, false)
        builder.setView(view)
        builder.setCancelable(false)
        val dialog = builder.show()
        // followers receives the package size string passed by addToFirebase, such as "25".
        view.findViewById<TextView>(R.id.desc).text = "Thank you for this purchase. \n $followers will be transfer to your Tiktok very soon. Track your tiktok growth by using the app daily."
        view.findViewById<Button>(R.id.ok).setOnClickListener {
            onBackPressed()
            dialog.dismiss()
        }
    }

    /**
     * require and get only fill the message text. productId, img, text and desc are forwarded
     * unchanged to PayActivity.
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
        val view = LayoutInflater.from(this).inflate(R.layout.dialoge_not_coins, null, false)
        builder.setView(view)
        val dialog = builder.show()
        view.findViewById<TextView>(R.id.desc).text =
            "You need $require Coins for this item, but you only have $get coins. You can buy coins or directly purchase the item"

        view.findViewById<Button>(R.id.buyNow).setOnClickListener {
            startActivity(
                Intent(this, PayActivity::class.java)
                    .putExtra("pId", productId)
                    .putExtra("img", img)
                    .putExtra("title", text)
                    .putExtra("desc", desc)
                    .putExtra("state", State.FOLLOWERS.name)
            )
            // Finishing here removes this screen from the back stack, so returning from the
            // payment screen does not come back to it.
            finish()
            dialog.dismiss()
        }
        view.findViewById<Button>(R.id.buy).setOnClickListener {
            // Leads to buying coins instead. This screen also finishes, so its balance is read
            // again only when it is opened anew.
            startActivity(Intent(this, CoinsActivity::class.java))
            finish()
            dialog.dismiss()
        }
    }
}
