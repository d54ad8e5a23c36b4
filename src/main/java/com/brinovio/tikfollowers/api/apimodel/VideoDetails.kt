/*
 * Gson model of the video-details answer: its list of ItemX entries.
 */
package com.brinovio.tikfollowers.api.apimodel

data class VideoDetails(
    val items: List<ItemX>
)
