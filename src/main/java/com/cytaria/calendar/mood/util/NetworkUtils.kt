/*
 * Network helpers: a check of whether the active connection uses a usable transport, and a
 * coroutine wrapper that turns thrown exceptions into ResultData values.
 */
package com.cytaria.calendar.mood.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.cytaria.calendar.mood.app.XQApplication
import com.cytaria.calendar.mood.bean.base.ResultData
import kotlinx.coroutines.CancellationException

/**
 * The suppression covers activeNetworkInfo and the TYPE_ constants, which are used only on
 * releases below API 23.
 */
@Suppress("DEPRECATION")
fun isInternetAvailable(): Boolean {
    val connectivityManager = XQApplication.getContextProperty().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (connectivityManager == null) {
            return false
        } else {
            // With no active network, getNetworkCapabilities returns null and the function returns
            // false.
            val netWork = connectivityManager.activeNetwork
            val actNet = connectivityManager.getNetworkCapabilities(netWork)
            // Only the transport type is checked, as Wi-Fi, cellular or Ethernet, so a connected
            // network that cannot reach the internet still yields true.
            if (actNet != null && actNet.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || actNet?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true || actNet?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true) {
                return true
            }
        }
        return false
    } else {
        if (connectivityManager == null) {
            return false
        } else {
            //过期的方法 getActiveNetworkInfo
            val netWorkInfo = connectivityManager.activeNetworkInfo
            if (netWorkInfo != null) {
                // On these older releases only Wi-Fi and mobile types count, so for example an
                // Ethernet connection yields false.
                return netWorkInfo.type == ConnectivityManager.TYPE_WIFI || netWorkInfo.type == ConnectivityManager.TYPE_MOBILE
            }
        }
        return false
    }
}


/**
 * Turns any Exception thrown by call into ResultData.Error so callers get a value instead of an
 * exception. A CancellationException propagates, so a cancelled coroutine stops.
 */
suspend fun <T> safeApiCall(call: suspend () -> ResultData<T>): ResultData<T> {
    return try {
        call()
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        ResultData.Error(e)
    }
}
