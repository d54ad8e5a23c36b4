/*
 * One entry of Video.items: the video's id and cover holder.
 */
package com.brinovio.tikfollowers.api.apimodel

data class Item(
    val id: String,
    val video: VideoX
)
