// Stand-in for the ads SDK (com.google.android.gms.ads), which no registry here serves: only the
// members that the app calls. Nothing is fetched or shown; every answer comes later, through the
// main looper, as a loaded ad.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View

internal fun later(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: Any)
}

object MobileAds {
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        // Passes Unit as the status, whereas the SDK hands the listener an InitializationStatus.
        later { listener.onInitializationComplete(Unit) }
    }
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError

class LoadAdError : AdError()

open class AdListener {
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
    open fun onAdImpression() {}
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
}

open class FullScreenContentCallback {
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(p0: AdError) {}
    open fun onAdImpression() {}
    open fun onAdShowedFullScreenContent() {}
}

/** A banner: an empty view that reports a load to its listener. */
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var adListener: AdListener? = null

    fun loadAd(adRequest: AdRequest) {
        later { adListener?.onAdLoaded() }
    }
}
