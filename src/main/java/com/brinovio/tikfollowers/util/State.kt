/*
 * Three fixed constants, FOLLOWERS, LIKES and COINS, with no data.
 */
package com.brinovio.tikfollowers.util

enum class State(){
    FOLLOWERS,
    LIKES,
    COINS,
}
