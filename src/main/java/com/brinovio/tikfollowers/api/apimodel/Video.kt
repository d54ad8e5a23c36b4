/*
 * Gson model of the videos answer: its list of Item entries.
 */
package com.brinovio.tikfollowers.api.apimodel

data class Video(
    val items: List<Item>
)
