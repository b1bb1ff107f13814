/*
 * Shows a grid of category cards; a tap stores a category string and then either shows a preloaded
 * interstitial ad or opens MainActivity with that category straight away. When an ad is shown,
 * MainActivity opens only after the ad is dismissed or fails to show. On creation the activity
 * also asks the web service for a group link for the join image, loads a banner, and starts the
 * first interstitial load. The shared state is mInterstitialAd, which holds an ad only from a
 * successful load until that ad is dismissed or fails to show, after which a new load starts with
 * a randomly chosen unit id.
 */
package com.belvitro.lotterypapers

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.belvitro.lotterypapers.model.WhatsAppGroupLinkResponse
import com.belvitro.lotterypapers.webservice.WS_Manager
import com.belvitro.lotterypapers.webservice.WebserviceCallBack
import java.util.Random

class CategoryActivity : AppCompatActivity() {
    /**
     * When this is null no ad is ready, and showAds navigates without one.
     */
    private var mInterstitialAd: InterstitialAd? = null

    var mWS_Manager: WS_Manager? = null
    var valuePass = ""
    var addStringExtra = ""
    /**
     * Stays empty until the response to apiCall arrives, and also stays empty if that response
     * carries no link.
     */
    var whatsappUrl = ""
    var TAG: String? = "CategoryActivity"
    var currentVersion = ""

    /**
     * This list must not be empty when loadInterstitialAds runs, since Random.nextInt(0) throws
     * IllegalArgumentException.
     */
    var arrayOfAds = java.util.ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_second)

        mWS_Manager = WS_Manager(this)

        // These entries are added before admob() is called below, because the first interstitial
        // load picks its unit id from this list.
        arrayOfAds.add("YOUR_INTERSTITIAL_AD_UNIT_ID_1")
        arrayOfAds.add("YOUR_INTERSTITIAL_AD_UNIT_ID_2")
        arrayOfAds.add("YOUR_INTERSTITIAL_AD_UNIT_ID_3")
        arrayOfAds.add("YOUR_INTERSTITIAL_AD_UNIT_ID_4")

        val card1 = findViewById<CardView>(R.id.card1)
        card1.setOnClickListener {
            // The category must be set before showAds, because callIntent may run later from an ad
            // callback.
            addStringExtra = "category_1"
            showAds()
        }
        val card2 = findViewById<CardView>(R.id.card2)
        card2.setOnClickListener {
            addStringExtra = "category_2"
            showAds()
        }
        val card3 = findViewById<CardView>(R.id.card3)
        card3.setOnClickListener {
            addStringExtra = "category_3"
            showAds()
        }
        val cardApichoke = findViewById<CardView>(R.id.apichoke_papers)
        cardApichoke.setOnClickListener {
            addStringExtra = "category_4"
            showAds()
        }
        // The view ids don't follow the categories: R.id.card4 sends category_5, and
        // R.id.apichoke_papers sends category_4.
        val cardThai = findViewById<CardView>(R.id.card4)
        cardThai.setOnClickListener {
            addStringExtra = "category_5"
            showAds()
        }
        val whatsappJoin = findViewById<ImageView>(R.id.whatsapp_join)
        whatsappJoin.setOnClickListener {
            // Until a link has arrived there is nothing to open.
            if (whatsappUrl.isNotEmpty()) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(whatsappUrl)))
        }
        admob()

        // The request is asynchronous, so a tap on the join image right after creation may still
        // find whatsappUrl empty.
        apiCall("whatsappGroupLink?view=Grid%20view")
    }


    /**
     * Sends the path to the web service and handles the answer in a callback; any response other
     * than WhatsAppGroupLinkResponse is ignored.
     */
    private fun apiCall(path: String) {
        mWS_Manager!!.run {
            call_getWhatsAppLink(path, object : WebserviceCallBack {
                override fun onResponse(response: Any?) {
                    try {
                        if (response is WhatsAppGroupLinkResponse) {
                            // An empty records list throws here and is caught, leaving whatsappUrl
                            // at its previous value.
                            whatsappUrl = response.records[0].fields.groupLink
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    /**
     * Reads addStringExtra when it runs, not when the ad was shown, so it sends the most recently
     * tapped category.
     */
    fun callIntent() {
        startActivity(Intent(this, MainActivity::class.java).putExtra("category", addStringExtra))
    }

    /**
     * Showing the ad does not navigate by itself; the FullScreenContentCallback set in
     * loadInterstitialAds calls callIntent once the ad is dismissed or fails to show.
     */
    fun showAds() {
        if (null != mInterstitialAd) {
            mInterstitialAd!!.show(this)
        } else {
            callIntent()
        }
    }

    /**
     * Initializes the ads SDK, requests the banner, and then starts the interstitial load; the
     * banner listener only writes log lines.
     */
    private fun admob() {
        MobileAds.initialize(this) {}
        val llAdbellowSecond = findViewById<AdView>(R.id.ll_adbellowSecond)
        llAdbellowSecond.loadAd(AdRequest.Builder().build())
        llAdbellowSecond.adListener = object : AdListener() {
            override fun onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                Log.i("CategoryActivity", "onAdClicked")
            }

            override fun onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                Log.i("CategoryActivity", "onAdClosed")
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Code to be executed when an ad request fails.
                Log.i("CategoryActivity", "onAdFailedToLoad")
            }

            override fun onAdImpression() {
                // Code to be executed when an impression is recorded
                // for an ad.
                Log.i("CategoryActivity", "onAdImpression")
            }

            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.i("CategoryActivity", "onAdLoaded")

            }

            override fun onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                Log.i("CategoryActivity", "onAdOpened")

            }
        }
        val adRequest = AdRequest.Builder().build()

        loadInterstitialAds(adRequest)
    }

    /**
     * The unit id is picked at random from arrayOfAds: with four entries, idx is 0 to 3. Every
     * reload picks again, so successive ads can come from different units. The load is
     * asynchronous, and the result reaches mInterstitialAd only through the callbacks below.
     */
    fun loadInterstitialAds(adRequest: AdRequest) {

        // Pick one of the interstitial ad units at random
        val idx = Random().nextInt(arrayOfAds.size)
        Log.i("loadInterstitialAds", "loadInterstitialAds $idx")

        InterstitialAd.load(this, arrayOfAds.get(idx), adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG, adError.toString())
                // With this cleared, the next card tap goes straight to MainActivity, and no retry
                // is made until another reload is triggered.
                mInterstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.d(TAG, "Ad was loaded.")
                mInterstitialAd = interstitialAd
                mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdClicked() {
                        // Starts the next load while the current ad is still on screen; whichever
                        // load succeeds last is the one stored in mInterstitialAd.
                        loadInterstitialAds(AdRequest.Builder().build())

                        Log.d(TAG, "Ad was clicked.")
                    }

                    override fun onAdDismissedFullScreenContent() {
                        Log.d(TAG, "Ad dismissed fullscreen content.")
                        // An ad can be shown only once, so the reference is dropped before a fresh
                        // ad is requested.
                        mInterstitialAd = null
                        loadInterstitialAds(AdRequest.Builder().build())

                        // Completes the navigation that showAds deferred.
                        callIntent()
                    }

                    override fun onAdFailedToShowFullScreenContent(p0: AdError) {
                        Log.e(TAG, "Ad failed to show fullscreen content.")
                        // Takes the same path as a dismissal, so a failed show still opens the
                        // tapped category.
                        mInterstitialAd = null

                        loadInterstitialAds(AdRequest.Builder().build())

                        callIntent()
                    }

                    override fun onAdImpression() {
                        Log.d(TAG, "Ad recorded an impression.")
                    }

                    override fun onAdShowedFullScreenContent() {
                        Log.d(TAG, "Ad showed fullscreen content.")
                    }
                }
            }
        })
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * The share action sends a plain-text message with the app name and a store link built from
     * packageName. Any exception from starting the chooser is printed, and the item is still
     * reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        if (item.itemId == R.id.action_share) {
            try {
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.type = "text/plain"
                // trimIndent removes the shared indentation and the blank first and last lines,
                // leaving a single line of text.
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    """
                Download ${resources.getString(R.string.app_name)} app from play store https://play.google.com/store/apps/details?id=$packageName
                """.trimIndent()
                )
                startActivity(Intent.createChooser(shareIntent, "Share"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
