/*
 * Receives a parsed response body as Any?, or null when none arrived.
 */
package com.belvitro.lotterypapers.webservice

interface WebserviceCallBack {
    fun onResponse(response: Any?)
}
