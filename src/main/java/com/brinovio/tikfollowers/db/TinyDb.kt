package com.brinovio.tikfollowers.db

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.JsonArray

/**
 * Lists of objects kept as JSON arrays in SharedPreferences.
 */
class TinyDb(context: Context) {

    private val preferences: SharedPreferences = context.getSharedPreferences("tinydb", 0)
    private val gson = Gson()

    fun putListObject(key: String, objects: ArrayList<Any>) {
        preferences.edit().putString(key, gson.toJson(objects)).apply()
    }

    /**
     * Returns an empty list when nothing is stored under the key.
     */
    fun <T> getListObject(key: String, mClass: Class<T>): ArrayList<T> {
        val json = preferences.getString(key, null) ?: return ArrayList()
        return gson.fromJson(json, JsonArray::class.java).mapTo(ArrayList()) { gson.fromJson(it, mClass) }
    }
}
