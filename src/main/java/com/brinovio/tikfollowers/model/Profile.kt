package com.brinovio.tikfollowers.model

/**
 * The logged-in profile as Pref stores it; the counts are kept as text.
 */
data class Profile(val name: String, val follower: String, val following: String, val likes: String, val pic: String)
