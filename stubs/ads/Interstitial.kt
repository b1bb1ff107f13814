// Stand-in for the ads SDK's interstitials (com.google.android.gms.ads.interstitial): only the
// members that the app calls. Each load gives an ad; showing it closes it at once.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.later

class InterstitialAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity) {
        // The activity is ignored here, whereas the SDK shows the ad full screen over it.
        later {
            fullScreenContentCallback?.onAdShowedFullScreenContent()
            fullScreenContentCallback?.onAdDismissedFullScreenContent()
        }
    }

    companion object {
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, callback: InterstitialAdLoadCallback) {
            later { callback.onAdLoaded(InterstitialAd()) }
        }
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
