/*
 * Holds account counters that Gson reads from JSON keys of the same names; each field stays null
 * when its key is absent.
 */
package com.brinovio.tikfollowers.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Stats {
    /**
     * Boxed Integer rather than int, so a missing key shows as null; unboxing a null count in
     * arithmetic throws NullPointerException.
     */
    @SerializedName("followingCount")
    @Expose
    private Integer followingCount;
    @SerializedName("followerCount")
    @Expose
    private Integer followerCount;
    /**
     * Unlike the other counters this is kept as text, so callers must parse it before any numeric
     * comparison or sum.
     */
    @SerializedName("heartCount")
    @Expose
    private String heartCount;
    @SerializedName("videoCount")
    @Expose
    private Integer videoCount;
    @SerializedName("diggCount")
    @Expose
    private Integer diggCount;

    public Integer getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(Integer followingCount) {
        this.followingCount = followingCount;
    }

    public Integer getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(Integer followerCount) {
        this.followerCount = followerCount;
    }

    public String getHeartCount() {
        return heartCount;
    }

    public void setHeartCount(String heartCount) {
        this.heartCount = heartCount;
    }

    public Integer getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(Integer videoCount) {
        this.videoCount = videoCount;
    }

    public Integer getDiggCount() {
        return diggCount;
    }

    public void setDiggCount(Integer diggCount) {
        this.diggCount = diggCount;
    }
}
