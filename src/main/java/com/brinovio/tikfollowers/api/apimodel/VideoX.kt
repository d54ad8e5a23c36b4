/*
 * Gson model holding the cover image address that SliderAdapter loads.
 */
package com.brinovio.tikfollowers.api.apimodel

data class VideoX(
    val cover: String
)
