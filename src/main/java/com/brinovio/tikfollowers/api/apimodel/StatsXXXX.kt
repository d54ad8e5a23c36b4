/*
 * Gson model holding a single count read from the diggCount field.
 */
package com.brinovio.tikfollowers.api.apimodel

data class StatsXXXX(
    val diggCount: Int
)
