/*
 * Parses the reply to the IP lookup request and reports the outcome to LocationUtils.mHandler on
 * the main looper. A usable reply arrives as message 2 carrying an IpCityBean. A failed call, an
 * empty body, a body without the expected script prefix, or an exception while parsing each end as
 * empty message 1.
 */
package com.cytaria.calendar.mood.util

import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.cytaria.calendar.mood.bean.IpCityBean
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Ip 定位
 */
class IpLocationCallback : Callback {
    override fun onFailure(call: Call, e: IOException) {
        // OkHttp calls this for network errors, timeouts and cancellation, and each is reported
        // like any other failed lookup, so observers end up with state 0.
        LocationUtils.mHandler.sendEmptyMessage(1)
    }

    override fun onResponse(call: Call, response: Response) {
        val body = response.body()
        val result = body?.string()
        Log.e("LocationUtils", result!!)
        try {
            if (!TextUtils.isEmpty(result)) {
                if (result.startsWith("var returnCitySN = ")) {
                    // The body is a script assignment such as a prefix, then an object, then a
                    // semicolon; removing the prefix and every semicolon leaves only the object
                    // text for Gson.
                    val json = result.replace(oldValue = "var returnCitySN = ",newValue = "").replace(";", "")
                    Log.e("LocationUtils=", json)
                    if (Gson().fromJson(json, Any::class.java) is Any) {
                        val cityBean = Gson().fromJson(json, IpCityBean::class.java)
                        // Message.obtain takes a message from the shared pool; what 2 tells
                        // mHandler that obj holds an IpCityBean.
                        val message = Message.obtain()
                        message.what = 2
                        message.obj = cityBean
                        LocationUtils.mHandler.sendMessage(message)
                    } else {
                        LocationUtils.mHandler.sendEmptyMessage(1)
                    }
                } else {
                    LocationUtils.mHandler.sendEmptyMessage(1)
                }
            } else {
                LocationUtils.mHandler.sendEmptyMessage(1)
            }
        } catch (e: Exception) {
            LocationUtils.mHandler.sendEmptyMessage(1)
        }
    }
}
