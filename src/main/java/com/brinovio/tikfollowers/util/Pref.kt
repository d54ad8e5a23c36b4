/*
 * Keeps login state, a profile snapshot, two day values and a coin balance in the private
 * SharedPreferences file "pref". Unset keys read as false, empty strings or 0.
 */
package com.brinovio.tikfollowers.util

import android.content.Context
import android.content.SharedPreferences

import com.brinovio.tikfollowers.model.Profile

class Pref(val context: Context) {

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    val pref: SharedPreferences = context.getSharedPreferences("pref", 0)

    fun isLogin(): Boolean {
        return pref.getBoolean("isLogin", false)
    }

    /**
     * Each value gets its own editor and apply(), which updates the in-memory values at once and
     * saves to disk in the background.
     */
    fun setProfile(isLogin: Boolean, name: String, followers: String, following: String, likes: String, pic: String) {
        pref.edit().putBoolean("isLogin", isLogin).apply()
        pref.edit().putString("name", name).apply()
        pref.edit().putString("followers", followers).apply()
        pref.edit().putString("following", following).apply()
        pref.edit().putString("likes", likes).apply()
        pref.edit().putString("pic", pic).apply()
    }

    /**
     * Builds a new Profile on each read; never-saved fields come back as empty strings, so the !!
     * does not throw for them.
     */
    val details: Profile get() {
        return Profile(pref.getString("name", "")!!,
            pref.getString("followers", "")!!,
            pref.getString("following", "")!!,
            pref.getString("likes", "")!!,
            pref.getString("pic", "")!!)
    }

    //region Set Date

    var date: Int
        get() = pref.getInt("date", 0)
        set(date) {
        // Stored under "date", separate from the "dateLikes" value below; both read 0 until set.
        pref.edit().putInt("date", date).apply()
    }

    fun setDateLikes(day: Int) {
        pref.edit().putInt("dateLikes", day).apply()
    }

    //endregion

    //region Get Date

    fun getDateLikes() = pref.getInt("dateLikes", 0)

    //endregion

    //region Set Coin

    var coin: Int
        get() = pref.getInt("coin", 0)
        set(coin) {
        // coin reads 0 until it has been set once.
        pref.edit().putInt("coin", coin).apply()
    }

    //endregion

    //region Get Coin and Name

    val name get() = pref.getString("name", "").toString()

    //endregion
}
