/*
 * Publishes the device's city through java.util.Observable, using either a single AMap location
 * fix or an IP-based lookup. The lazily created singleton builds and configures its
 * AMapLocationClient once, in its initializer. startLocation asks for one fix; the listener writes
 * the shared city bean, notifies observers and stops the client. getIpLocation runs an
 * asynchronous OkHttp request whose callback posts to mHandler, which updates the same bean on the
 * main thread. Observers registered through setObserver read city.state, which is 1 with a name or
 * code filled in and 0 on failure.
 */
package com.cytaria.calendar.mood.util

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.cytaria.calendar.mood.app.XQApplication
import com.cytaria.calendar.mood.bean.CityBean
import com.cytaria.calendar.mood.bean.IpCityBean
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.Observable
import java.util.Observer

/**
 * 定位工具类 补充高德地图定位 和ip定位混合定位
 */
class LocationUtils private constructor() : Observable() {
    /**
     * A single bean is reused for every result, so fields a fix does not write keep their earlier
     * values; the Hong Kong and Macau branches, for example, leave province and district
     * untouched.
     */
    var city: CityBean = CityBean()
    lateinit var mLocationClient: AMapLocationClient
    lateinit var mLocationOption: AMapLocationClientOption


    companion object {
        /**
         * The first access to instance runs the constructor, and with it init(), so the
         * application context must already be available.
         */
        val instance: LocationUtils by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            LocationUtils()
        }
        /**
         * Because it is bound to the main looper, observers notified through the IP path are
         * called on the main thread, whichever OkHttp thread produced the reply; returning true
         * marks the message as handled.
         */
        val mHandler: Handler = Handler(Looper.getMainLooper()) {
            when (it.what) {
                1 -> {
                    instance.city.state = 0
                    // Observable.notifyObservers does nothing unless setChanged was called first,
                    // so each notification is preceded by it.
                    instance.setChanged()
                    instance.notifyObservers()
                }
                2 -> {
                    val city = it.obj as IpCityBean
                    // findCityById gives "" when the cid has no matching city: a failed fix.
                    val cityName = CityUtils.findCityById(city.cid)
                    // The returned Boolean from sendEmptyMessage serves as the handled flag, and
                    // the posted message 1 is processed later as an ordinary failure.
                    if (cityName.isNullOrEmpty()) return@Handler LocationUtils.mHandler.sendEmptyMessage(1)
                    Log.e("LocationUtils==", cityName)
                    instance.city.state = 1
                    instance.city.city = cityName
                    instance.setChanged()
                    instance.notifyObservers()
                }
                else -> {}
            }
            true
        }
    }

    /**
     * 初始化高德地图定位
     */
    private fun init() {
        mLocationClient = AMapLocationClient(XQApplication.getContextProperty())

        // The init block comes after the mLocationListener declaration, and Kotlin runs
        // initializers in declaration order, so the listener is already assigned when it is passed
        // here.
        mLocationClient.setLocationListener(mLocationListener)


        // 初始化定位参数
        mLocationOption = AMapLocationClientOption()
        // 设置定位模式为高精度模式
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // 设置为单次定位，如果一次定位后仍需要定位，需要重新启动
        mLocationOption.isOnceLocation = true
        mLocationOption.isOnceLocationLatest = true
        // 设置返回地址信息
        mLocationOption.isNeedAddress = true
        // The timeout is in milliseconds, so 10000L allows 10 seconds for the network part of a
        // fix.
        mLocationOption.httpTimeOut = 10000L
        // 设置定位参数
        mLocationClient.setLocationOption(mLocationOption)

    }

    /**
     * 获取Ip位置
     */
    fun getIpLocation() {
        // No result is returned here; it reaches observers later through IpLocationCallback and
        // mHandler.
        val okHttpClient = OkHttpClient()
        val request: Request = Request.Builder().url("http://pv.sohu.com/cityjson?ie=utf-8").build()
        val call = okHttpClient.newCall(request)
        call.enqueue(IpLocationCallback())
    }


    var mLocationListener: AMapLocationListener =
        object : AMapLocationListener {
            override fun onLocationChanged(amapLocation: AMapLocation?) {
                if (amapLocation != null) {
                    // An errorCode of 0 means the fix succeeded; any other value goes to the
                    // failure branch.
                    if (amapLocation.errorCode == 0) {
                        Log.e(
                            "LocationUtils",
                            "province:" + amapLocation.province + "=city:" + amapLocation.city + "=district" + amapLocation.district
                        )
                        // 区域编码
                        if (!TextUtils.isEmpty(amapLocation.adCode)) {
                            // 香港和澳门使用固定的区域编码
                            if (amapLocation.city!!.startsWith("香港")) {
                                // These two cities get fixed region codes, and only the city name
                                // and the code are written.
                                city.city = amapLocation.city
                                city.state = 1
                                city.code = "810000"
                            } else if (amapLocation.city!!.startsWith("澳门")) {
                                city.city = amapLocation.city
                                city.state = 1
                                city.code = "820000"
                            } else {
                                city.province = amapLocation.province
                                city.city = amapLocation.city
                                city.district = amapLocation.district
                                city.state = 1
                                city.code = amapLocation.adCode
                            }
                        } else {
                            // A successful fix with an empty adCode is still reported as a
                            // failure.
                            city.state = 0
                        }
                        setChanged()
                        notifyObservers()
                    } else { //定位失败
                        Log.e(
                            "LocationUtils", "location Error, ErrCode:"
                                    + amapLocation.errorCode + ", errInfo:"
                                    + amapLocation.errorInfo
                        )

                        city.state = 0
                        setChanged()
                        notifyObservers()
                    }
                }
                // The option is set for a single fix, so the client is stopped after each
                // callback, and a new fix needs startLocation again.
                if (mLocationClient != null) mLocationClient.stopLocation()
            }
        }

    init {
        init()
    }

    fun setObserver(observer: Observer) {
        // Observable ignores an observer that is already registered and keeps a reference to it
        // until deleteObserver is called.
        addObserver(observer)
    }

    fun startLocation() {
        if (mLocationClient != null) {
            // Stopping first resets any request still running, so each call begins a fresh single
            // fix.
            mLocationClient.stopLocation()
            mLocationClient.startLocation()
        }
    }


}
