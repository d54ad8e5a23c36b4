package com.brinovio.tikfollowers.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A TikTok user and their counts, as the profile page and the user API give them.
 */
public class UserInfo {
    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("stats")
    @Expose
    private Stats stats;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Stats getStats() {
        return stats;
    }

    public void setStats(Stats stats) {
        this.stats = stats;
    }
}
