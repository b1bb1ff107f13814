/*
 * Reads the "category" extra sent by CategoryActivity, maps it to one of five web service paths,
 * and shows the returned records in a list through AdptSongList. It also loads a banner ad. A
 * missing or unrecognized category sends no request, so the list stays empty.
 */
package com.belvitro.lotterypapers

import android.os.Bundle
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.belvitro.lotterypapers.model.CategoryRecordsItem
import com.belvitro.lotterypapers.model.CategoryResponse
import com.belvitro.lotterypapers.webservice.WS_Manager
import com.belvitro.lotterypapers.webservice.WebserviceCallBack

class MainActivity : AppCompatActivity() {

    var mWS_Manager: WS_Manager? = null
    var arrayYoutubeList = ArrayList<CategoryRecordsItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        mWS_Manager = WS_Manager(this)

        if(intent != null) {
            // A missing extra gives null, which matches no branch.
            if (intent.getStringExtra("category") == "category_1") {
                apiCall("3_digit_lucky_number?view=Grid%20view")
            } else if (intent.getStringExtra("category") == "category_2") {
                apiCall("2_digit_lucky_number?view=Grid%20view")

            } else if (intent.getStringExtra("category") == "category_3") {
                apiCall("single_digit_lucky_number?view=Grid%20view")

            } else if (intent.getStringExtra("category") == "category_4") {
                apiCall("apichoke_papers?view=Grid%20view")

            } else if (intent.getStringExtra("category") == "category_5") {
                apiCall("thai_lottery_results?view=Grid%20view")

            }
        }

        admob()

    }

    private fun admob() {
        MobileAds.initialize(this) {}
        val llAdbellow = findViewById<AdView>(R.id.ll_adbellow)
        llAdbellow.loadAd(AdRequest.Builder().build())
    }

    /**
     * The response arrives through a callback, and only a CategoryResponse is used. Each response
     * replaces arrayYoutubeList and sets a new adapter on the list.
     */
    private fun apiCall(path: String) {
        mWS_Manager!!.run {
            call_getCategory(path, object : WebserviceCallBack {
                override fun onResponse(response: Any?) {
                    try {
                        if (response is CategoryResponse) {
                            // If records is not an ArrayList, the cast throws, the exception is
                            // printed in the catch below, and the list keeps its previous
                            // contents.
                            arrayYoutubeList = response.records as ArrayList<CategoryRecordsItem>

                            findViewById<ListView>(R.id.youtubeList).adapter = AdptSongList(this@MainActivity, arrayYoutubeList)

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }
}
