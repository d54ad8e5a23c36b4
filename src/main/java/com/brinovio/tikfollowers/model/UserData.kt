package com.brinovio.tikfollowers.model

/**
 * One order from the "Users" collection: whom to follow, or which video to like when type is
 * not "follow".
 */
data class UserData(val id: String, val img: String, val type: String, val videoId: String)
