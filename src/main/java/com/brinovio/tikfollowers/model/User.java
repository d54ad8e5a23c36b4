/*
 * Gson model of a user's handle and medium avatar address, filled from the "user" object that
 * UserInfo wraps; SerializedName keeps the JSON field names.
 */
package com.brinovio.tikfollowers.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("uniqueId")
    @Expose
    private String uniqueId;
    @SerializedName("avatarMedium")
    @Expose
    private String avatarMedium;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getAvatarMedium() {
        return avatarMedium;
    }

    public void setAvatarMedium(String avatarMedium) {
        this.avatarMedium = avatarMedium;
    }
}
