package com.brinovio.tikfollowers.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    /**
     * TikTok's site, read once; the system property "tiktok.url" points the app at another server,
     * such as the stand-in in stubs/.
     */
    val BASE_URL: String = System.getProperty("tiktok.url", "https://www.tiktok.com/")

    private var retrofit: Retrofit? = null

    val retrofitInstance: Retrofit?
        get() {
            if (retrofit == null) {
                retrofit = Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
            }
            return retrofit
        }
}
