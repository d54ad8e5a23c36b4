/*
 * Hosts the bottom-navigation screen, shows the coin balance and keeps a shared user list.
 * onCreate fills that list either from the Firestore "Users" collection or from the TinyDb cache
 * under "list", choosing by the weekday number saved in Pref. A fetch turns each document into
 * UserData, and each fetched user is also written to the cache. The companion's _coin and list are
 * static, so code outside this activity can reach them. _coin must be assigned in onCreate before
 * onResume uses it.
 */
package com.brinovio.tikfollowers

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.navigation.NavController

import com.brinovio.tikfollowers.db.TinyDb
import com.brinovio.tikfollowers.model.UserData
import com.brinovio.tikfollowers.util.Loading
import com.brinovio.tikfollowers.util.Pref
import com.brinovio.tikfollowers.util.Toasty
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FirebaseFirestore

import java.util.Calendar

class MainActivity : AppCompatActivity() {
    companion object{
        lateinit var _coin: TextView
        /**
         * getUsers refills this list from each successful fetch.
         */
        var list = ArrayList<UserData>()
    }
    lateinit var pref: Pref
    lateinit var db: FirebaseFirestore
    lateinit var tinyDb: TinyDb
    lateinit var loading: Loading
    val TAG = "MainAcitiy"
    /**
     * Holds the LiveData returned by setupBottomNavigationBar; onSupportNavigateUp reads its
     * current value.
     */
    private var currentNavController: LiveData<NavController>? = null
    var down = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        tinyDb = TinyDb(this)
        pref = Pref(applicationContext)
        _coin = findViewById(R.id.coin)
        loading = Loading(this)
        db = FirebaseFirestore.getInstance()
        // Reload users from Firestore when the day of week changes, otherwise use the cached list
        if (pref.pref.contains("dateLikes")){
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). If 3 is saved and today gives 4,
            // then 4 is saved and a fetch runs. The same weekday a week later matches, so the
            // cache is used.
            val c: Int = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
            if (c != pref.getDateLikes()) {
                pref.setDateLikes(c)
                getUsers();
            } else {
                // Copies the cached objects into a new ArrayList so getUsers can later clear and
                // refill it.
                list = ArrayList(tinyDb.getListObject("list", UserData::class.java))
            }
        } else {
            // When no weekday has been stored yet, such as on first launch, it always stores one
            // and fetches.
            val c: Int = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
            pref.setDateLikes(c)
            getUsers();
        }
        // On recreation, onRestoreInstanceState performs this setup instead.
        if (savedInstanceState == null) {
            setupBottomNavigationBar()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        setupBottomNavigationBar()
    }

    private fun setupBottomNavigationBar() {
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // One navigation graph per bottom tab.
        val navGraphIds = listOf(R.navigation.navigation_graph, R.navigation.nav_free_coins)
        val controller = bottomNavigationView.setupWithNavController(
            navGraphIds = navGraphIds,
            fragmentManager = supportFragmentManager,
            containerId = R.id.nav_host_container,
            intent = intent
        )
        controller.observe(this) {
        }
        currentNavController = controller
    }

    override fun onSupportNavigateUp(): Boolean {
        // Returns false when no controller has been set up yet.
        return currentNavController?.value?.navigateUp() ?: false
    }

    private fun getUsers() {
        // Both branches of the completion listener hide this indicator again.
        loading.showLoading()
        db.collection("Users")
            .get()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // Clearing only on success means a fetch replaces the list, while a failed
                    // fetch leaves the previous users in place.
                    list.clear()
                    for (document in task.result) {
                        // A document needs both fields to keep them. If either is missing, both
                        // become "null". A missing id or img also becomes the text "null", because
                        // toString on a null String? gives that.
                        if (document.contains("type") && document.contains("videoId")) {
                            list.add(
                                UserData(
                                    id = document.getString("id").toString(),
                                    img = document.getString("img").toString(),
                                    type = document.getString("type").toString(),
                                    videoId = document.getString("videoId").toString()
                                )
                            )
                        } else {
                            list.add(
                                UserData(
                                    id = document.getString("id").toString(),
                                    img = document.getString("img").toString(),
                                    type = "null",
                                    videoId = "null"
                                )
                            )
                        }
                        // Stores the list built so far under the key onCreate reads. After the
                        // last document the cache holds every fetched user. With no documents the
                        // cache is left unchanged.
                        tinyDb.putListObject("list", ArrayList(list))
                    }
                    loading.hideLoading()
                } else {
                    loading.hideLoading()
                    Toasty.showToast(this, "Error ${task.exception}")
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coin changes made on other screens show up on return.
        _coin.text = pref.coin.toString()
    }
}
