/*
 * Retrofit endpoints, resolved against RetrofitClient's base URL, that return a user, the user's
 * video list, or one video's details, each parsed by Gson into its model.
 */
package com.brinovio.tikfollowers.api

import com.brinovio.tikfollowers.api.apimodel.User
import com.brinovio.tikfollowers.api.apimodel.Video
import com.brinovio.tikfollowers.api.apimodel.VideoDetails

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface TikApi {
    @GET("api/user/{username}")
    fun getUser(@Path("username") username: String): Call<User>

    /**
     * The user's videos.
     */
    @GET("api/user/{user}/videos")
    fun getVideo(@Path("user") user: String): Call<Video>

    @GET("api/video/{videoId}")
    fun getVideoDetails(@Path("videoId") videoId: String): Call<VideoDetails>
}
