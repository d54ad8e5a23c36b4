/*
 * Holds one video item as an immutable record, nesting its author, author stats, duet info, music,
 * video and stats objects alongside plain flags, counters and text.
 */
package com.brinovio.tikfollowers.api.apimodel

/**
 * Every property is non-null and has no default, so each value must be supplied. The data class
 * bases equality, hashing and copy() on all of them. The List<Any> fields declare no element type,
 * so callers must check each element's type themselves.
 */
data class ItemX(
    val author: AuthorX,
    val authorStats: AuthorStats,
    val challenges: List<Any>,
    val comments: List<Any>,
    val createTime: Int,
    val desc: String,
    val digged: Boolean,
    val duetEnabled: Boolean,
    val duetInfo: DuetInfo,
    val effectStickers: List<Any>,
    val forFriend: Boolean,
    val id: String,
    val isActivityItem: Boolean,
    val isAd: Boolean,
    val itemCommentStatus: Int,
    val itemMute: Boolean,
    val music: MusicX,
    val officalItem: Boolean,
    val originalItem: Boolean,
    val privateItem: Boolean,
    val scheduleTime: Int,
    val secret: Boolean,
    val shareEnabled: Boolean,
    val showNotPass: Boolean,
    val stats: StatsXXXX,
    val stickersOnItem: List<Any>,
    val stitchEnabled: Boolean,
    val takeDown: Int,
    val textExtra: List<Any>,
    val video: VideoXX,
    val vl1: Boolean,
    val warnInfo: List<Any>
)
