/*
 * Sends authenticated GET requests for record tables and turns each JSON answer into a model
 * object that is delivered on the main thread. Each instance builds one Retrofit client. Both
 * call_ methods share enqueue, which passes the parsed body, or null, to a WebserviceCallBack
 * typed Any?, so callers must cast it.
 */
package com.belvitro.lotterypapers.webservice

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.belvitro.lotterypapers.model.CategoryResponse
import com.belvitro.lotterypapers.model.WhatsAppGroupLinkResponse
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

/** Calls the web service (Airtable-shaped: GET <BASE_URL><table>?view=…) and answers on the main thread. */
class WS_Manager(val context: Context) {
    /**
     * BASE_URL is read only once, when an instance is built, but the interceptor reads API_KEY at
     * every request, so changing the key affects existing instances.
     */
    companion object {
        var BASE_URL = "https://api.airtable.com/v0/YOUR_BASE_ID/"
        var API_KEY = "YOUR_AIRTABLE_API_KEY"
    }

    interface Api {
        @GET
        fun getCategory(@Url path: String): Call<CategoryResponse>

        @GET
        fun getWhatsAppLink(@Url path: String): Call<WhatsAppGroupLinkResponse>
    }

    private val api = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $API_KEY").build())
        }.build())
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()
        .create(Api::class.java)

    fun call_getCategory(path: String, callBack: WebserviceCallBack) = enqueue(api.getCategory(path), callBack)

    fun call_getWhatsAppLink(path: String, callBack: WebserviceCallBack) = enqueue(api.getWhatsAppLink(path), callBack)

    // An error status has no body, and a failed call none either: both hand the callback null.
    private fun <T> enqueue(call: Call<T>, callBack: WebserviceCallBack) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) = callBack.onResponse(response.body())

            override fun onFailure(call: Call<T>, t: Throwable) = callBack.onResponse(null)
        })
    }
}
