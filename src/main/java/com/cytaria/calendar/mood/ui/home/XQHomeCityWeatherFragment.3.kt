package com.cytaria.calendar.mood.ui.home

import android.app.Application
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.app.XQApplication
import com.cytaria.calendar.mood.bean.AdressManagerBean
import com.cytaria.calendar.mood.bean.LiveIndexBean
import com.cytaria.calendar.mood.bean.Weather15DayBean
import com.cytaria.calendar.mood.bean.Weather24HBean
import com.cytaria.calendar.mood.bean.weather.HFAirqualityBean
import com.cytaria.calendar.mood.bean.weather.HFDataBean
import com.cytaria.calendar.mood.bean.weather.MojiAqiBean
import com.cytaria.calendar.mood.bean.weather.MojiDataBean
import com.cytaria.calendar.mood.bean.weather.Weather
import com.cytaria.calendar.mood.dialog.XQLoadingDialog
import com.cytaria.calendar.mood.service.XQFrontNotify
import com.cytaria.calendar.mood.ui.base.BaseVMFragment
import com.cytaria.calendar.mood.util.CommonUtils
import com.cytaria.calendar.mood.util.DateUtils
import com.cytaria.calendar.mood.util.ToastUtils
import com.cytaria.calendar.mood.util.WeatherTools
import com.cytaria.calendar.mood.util.XQAC
import com.cytaria.calendar.mood.util.getAqiIndexColor
import com.cytaria.calendar.mood.util.getWindLevel
import com.cytaria.calendar.mood.vm.XQWeatherViewModel
import kotlinx.android.synthetic.main.home_city_weather_layout.*

class XQHomeCityWeatherFragment : BaseVMFragment<XQWeatherViewModel>() {

    var type: Int = 0

    //是否设置了监听
    private var isSetObserver = false

    private var hfData: HFDataBean? = null

    private var hfAQI: HFAirqualityBean? = null

    private var mojiData: MojiDataBean? = null

    private var mojiAQI: MojiAqiBean? = null

    private var addressManagerBean: AdressManagerBean? = null

    var weather24h: MutableList<Weather24HBean>? = null

    private var weather15Day: MutableList<Weather15DayBean>? = null

    private var weather15DayList: MutableList<Weather15DayBean>? = null

    private var liveIndexData: MutableList<LiveIndexBean>? = null

    private var loadingTDialog : XQLoadingDialog? = null

    private var province: String = ""

    private var city: String = ""

    private var district: String = ""

    /**
     * 数据监听
     * */
    override fun startObserve() {

        // startObserve can run more than once, and each run would otherwise add another observer
        // on weatherLiveData. Each emission would then be handled several times. This flag makes
        // sure the observer is attached only once per fragment instance.
        if (isSetObserver) return
        isSetObserver = true
        mViewModel.weatherLiveData.observe(this) {
            try {
                // The loading dialog is dismissed before any branch runs. This covers the error
                // result, the null result and every early return@observe below, so none of them
                // leaves the dialog showing.
                loadingTDialog?.dismiss()
                when (it) {
                    is Exception -> {
                        ToastUtils.showLong("服务异常，请稍后重试")
                        refreshLayout.visibility = View.GONE
                        ll_net_error.visibility = View.VISIBLE
                        ll_net_error.setBackgroundResource(R.drawable.bg_net_error)
                        iv_error.setImageResource(R.drawable.no_internet)
                        tv_net_error.text = "服务异常，请稍后重试"
                        tv_try_again.visibility = View.VISIBLE
                    }
                    // A null emission is deliberately ignored. Whatever the views showed before
                    // stays on screen.
                    null -> {

                    }
                    is Weather -> {
                        val weatherBean = it
                        refreshLayout.visibility = View.VISIBLE
                        ll_net_error.visibility = View.GONE

                        //设置桌面小组件
                        if (addressManagerBean?.isDefault == true) {
                            var address = ""
                            if (!TextUtils.isEmpty(addressManagerBean?.district)) {
                                address = addressManagerBean?.district as String
                            } else if (!TextUtils.isEmpty(addressManagerBean?.city)) {
                                address = addressManagerBean?.city as String
                            } else {
                                address = addressManagerBean?.province as String
                            }
                            // isLocation is force-unwrapped here. If it is null, the exception is
                            // caught by the outer catch and the error view is shown.
                            WeatherTools.setDesktopWeather(weatherBean, address, addressManagerBean?.isLocation!!)
                            //设置通知栏小组件
                            XQFrontNotify.showNotification(XQApplication.getContextObj() as Application)
                        }

                        when (it.weatherProvider) {
                            "moji" -> {
                                // Returning here skips everything else for this emission, so the
                                // screen keeps the previous data. XQAC's type is only set to 1
                                // once moji data is known to be present.
                                if (it.mojiData == null) {
                                    return@observe
                                }
                                XQAC.getInstance().type = 1
                                mojiData = it.mojiData
                                mojiAQI = mojiData?.aqi

                                //预报
                                val forecastsHourly = it.mojiData?.forecast

                                if (forecastsHourly != null && forecastsHourly.isNotEmpty()) {
                                    // Index 1 is read as today and index 2 as tomorrow. The list
                                    // is only checked for being non-empty, so fewer than three
                                    // entries throws and ends in the outer catch. Night and day
                                    // temperatures are ordered with minOf/maxOf. For example,
                                    // tempNight "20" and tempDay "12" give 12 as the low and 20 as
                                    // the high.
                                    val status: Int = it.mojiData?.condition?.icon!!.toInt()
                                    updateCityWeather(2, status, "${minOf(forecastsHourly[1].tempNight!!.toInt(), forecastsHourly[1].tempDay!!.toInt())}~/${maxOf(forecastsHourly[1].tempNight!!.toInt(), forecastsHourly[1].tempDay!!.toInt())}°")
                                    //今天天气
                                    getTodayWeather(forecastsHourly[1].conditionDay)
                                    //明天天气
                                    getTomorrowWeather(forecastsHourly[2].conditionDay)
                                    //今天气温
                                    getTodayTem("${minOf(forecastsHourly[1].tempNight!!.toInt(), forecastsHourly[1].tempDay!!.toInt())}°/${maxOf(forecastsHourly[1].tempNight!!.toInt(), forecastsHourly[1].tempDay!!.toInt())}°")
                                    //明天气温
                                    getTomorrowTem("${minOf(forecastsHourly[2].tempNight!!.toInt(), forecastsHourly[2].tempDay!!.toInt())}°/${maxOf(forecastsHourly[2].tempNight!!.toInt(), forecastsHourly[2].tempDay!!.toInt())}°")

                                    val aqiForecast = it.mojiData?.aqiForecast
                                    // At least five AQI forecast entries are required, although
                                    // only index 1 (today) and index 2 (tomorrow) are read. With
                                    // fewer entries, both air labels are hidden instead of showing
                                    // stale values.
                                    if(aqiForecast != null && aqiForecast.size >= 5) {
                                        getTodayAir(
                                            WeatherTools.getAirQualityText(aqiForecast[1].value),
                                            getAqiIndexColor(WeatherTools.getAirQualityText(aqiForecast[1].value))
                                        )
                                        getTomorrowAir(
                                            WeatherTools.getAirQualityText(aqiForecast[2].value),
                                            getAqiIndexColor(WeatherTools.getAirQualityText(aqiForecast[2].value))
                                        )
                                    }else{
                                        tv_today_air.visibility = View.GONE
                                        tv_tomorrow_air.visibility = View.GONE
                                    }

                                    //近15天预报
                                    weather15Day = mutableListOf()
                                    tv_15day_title.text = "15日预报"
                                    tv_15day_list_title.text = "查看15天天气"

                                    val mojiDataForecast = it.mojiData?.forecast
                                    mojiDataForecast?.forEach {
                                        val weather15DayBean: Weather15DayBean = Weather15DayBean()
                                        weather15DayBean.time = it.predictDate
                                        weather15DayBean.weekDay = DateUtils.getWeek(it.predictDate)
                                        weather15DayBean.weatherText1 = it.conditionDay
                                        weather15DayBean.weatherText2 = it.conditionNight
                                        // An empty or null temperature or icon string becomes 0
                                        // rather than failing the parse. A non-numeric, non-empty
                                        // string still throws.
                                        weather15DayBean.tempDay =
                                            if (TextUtils.isEmpty(it.tempDay)) 0 else it.tempDay!!.toInt()
                                        weather15DayBean.tempNight =
                                            if (TextUtils.isEmpty(it.tempNight)) 0 else it.tempNight!!.toInt()
                                        weather15DayBean.windLevel = it.windLevelDay
                                        weather15DayBean.windDirection = it.windDirDay
                                        weather15DayBean.iconDay =
                                            if (TextUtils.isEmpty(it.conditionIdDay)) 0 else it.conditionIdDay!!.toInt()
                                        weather15DayBean.iconNight =
                                            if (TextUtils.isEmpty(it.conditionIdNight)) 0 else it.conditionIdNight!!.toInt()
                                        // Type 2 marks moji-sourced rows. The hf branch uses 1,
                                        // and the 24-hour rows follow the same convention.
                                        weather15DayBean.type = 2
                                        weather15Day!!.add(weather15DayBean)
                                    }

                                    // weather15DayList keeps only the first six days. For example,
                                    // 15 forecast entries give a 6-item list, while the chart
                                    // below still gets all 15.
                                    weather15DayList = mutableListOf()
                                    weather15Day!!.forEach {
                                        if (weather15DayList!!.size < 6) {
                                            weather15DayList!!.add(it)
                                        }
                                    }

                                    weather15DayView.setList(weather15Day)
                                    weather15DayView.setColors(
                                        Color.parseColor("#EECA6D"),
                                        Color.parseColor("#8CC9FD")
                                    )
                                    // The chart and the recycler both scroll, so their touch
                                    // handling is reconciled after the chart is filled.
                                    CommonUtils.solveScrollConflict(weather15DayView, rv15Day)
                                    // setQS and setLess run after both weather15Day and
                                    // weather15DayList have been rebuilt for this emission.
                                    setQS()
                                    setLess()
                                }

                                //空气质量
                                if (mojiAQI != null && !TextUtils.isEmpty(mojiAQI!!.value)) {
                                    tv_city_weather_air.visibility = View.VISIBLE
                                    getCityWeatherAir(
                                        "${mojiAQI!!.value} ${WeatherTools.getAirQualityText(mojiAQI!!.value!!.toInt())}",
                                        getAqiIndexColor(WeatherTools.getAirQualityText(mojiAQI!!.value!!.toInt()))
                                    )
                                } else {
                                    tv_city_weather_air.visibility = View.GONE
                                }

                                //预警
                                val forecast = it.mojiData?.alert
                                if (forecast != null && forecast.isNotEmpty()) {
                                    // The first alert's content takes priority. Without any alert,
                                    // the current condition's tips are shown in the same place.
                                    getTs(forecast[0].content)
                                } else {
                                    getTs(mojiData?.condition?.tips)
                                }

                                //近24小时天气
                                val weather24Hours = it.mojiData?.hourly
                                if (weather24Hours != null && weather24Hours.isNotEmpty()) {
                                    // The 24-hour list is replaced only when the provider returns
                                    // hourly data. With no hourly data, the previous list and view
                                    // remain.
                                    weather24h = mutableListOf<Weather24HBean>()
                                    weather24Hours.forEach {
                                        val weather24HBean = Weather24HBean()
                                        weather24HBean.time = it.hour
                                        weather24HBean.tem =
                                            if (TextUtils.isEmpty(it.temp)) 0.0 else it.temp!!.toDouble()
                                        weather24HBean.weather = it.condition
                                        weather24HBean.windLevel = it.windlevel
                                        // windDir is force-unwrapped, so one hourly entry without
                                        // a direction aborts the whole emission through the outer
                                        // catch.
                                        weather24HBean.windDirection =
                                            WeatherTools.getWindDir(it.windDir!!)
                                        // Day or night is decided per hour by comparing that
                                        // hour's updatetime with today's sunrise and sunset. The
                                        // matching icon is then chosen, and an empty icon string
                                        // becomes 0.
                                        if (WeatherTools.isDay(
                                                mojiData!!.condition!!.sunRise,
                                                mojiData!!.condition!!.sunSet,
                                                it.updatetime, "yyyy-MM-dd HH:mm:ss"
                                            )
                                        ) {
                                            weather24HBean.weatherIcon =
                                                if (TextUtils.isEmpty(it.iconDay)) 0 else it.iconDay!!.toInt()
                                        } else {
                                            weather24HBean.weatherIcon =
                                                if (TextUtils.isEmpty(it.iconNight)) 0 else it.iconNight!!.toInt()
                                        }
                                        weather24HBean.type = 2

                                        weather24h!!.add(weather24HBean)
                                    }

                                    get24HourWeather()
                                }

                                //城市日出日落
                                var sunRise = it.mojiData?.condition?.sunRise
                                if (!TextUtils.isEmpty(sunRise)) {
                                    // The full "yyyy-MM-dd HH:mm:ss" timestamp is cut down to its
                                    // time of day. For example, a value ending in "06:12:00" is
                                    // shown as "06:12". It is only parsed when the string is
                                    // non-empty.
                                    sunRise(
                                        DateUtils.dateToStr(
                                            DateUtils.strToDate(
                                                mojiData!!.condition!!.sunRise,
                                                "yyyy-MM-dd HH:mm:ss"
                                            ), "HH:mm"
                                        )
                                    )
                                }

                                var sunSet = it.mojiData?.condition?.sunSet
                                if (!TextUtils.isEmpty(sunSet)) {
                                    sunSet(
                                        DateUtils.dateToStr(
                                            DateUtils.strToDate(
                                                mojiData!!.condition!!.sunSet,
                                                "yyyy-MM-dd HH:mm:ss"
                                            ), "HH:mm"
                                        )
                                    )
                                }

                                //温度
                                val temp = it.mojiData?.condition?.temp
                                getTem("$temp°")

                                //天气描述
                                getWeatherText(it.mojiData?.condition?.condition)

                                //发布时间
                                val updatetime = it.mojiData?.condition?.updatetime
                                if (!TextUtils.isEmpty(updatetime))
                                    // The publish time is reformatted to month, day and minute,
                                    // followed by the "发布" suffix. When updatetime is empty, the
                                    // previous label stays.
                                    getWeatherMessageTime(
                                        "${
                                            DateUtils.dateToStr(
                                                DateUtils.strToDate(
                                                    mojiData!!.condition!!.updatetime,
                                                    "yyyy-MM-dd HH:mm:ss"
                                                ), "MM月dd日 HH:mm"
                                            )
                                        }发布"
                                    )

                                //天气背景
                                val status = it.mojiData?.condition?.icon
                                if (!TextUtils.isEmpty(status)) {
                                    // isDay is computed once from the current observation time.
                                    // Only codes 2, 4, 5, 6, 7, 8, 9, 10, 14, 15, 16, 17 and 19
                                    // switch between day and light artwork.
                                    val isDay = WeatherTools.isDay(
                                        mojiData!!.condition!!.sunRise,
                                        mojiData!!.condition!!.sunSet,
                                        mojiData!!.condition!!.updatetime,
                                        "yyyy-MM-dd HH:mm:ss"
                                    )
                                    // The moji condition icon code selects the background. Codes
                                    // not listed leave whatever background was set before.
                                    when (status!!.toInt()) {
                                        0 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.basking))
                                        }
                                        1 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.cloudy))
                                        }
                                        2 -> {
                                            iv_city_weather_bg.setImageDrawable(
                                                resources.getDrawable(
                                                    if (isDay) R.drawable.unline else R.drawable.unline_light
                                                )
                                            )
                                        }
                                        3 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.yuan))
                                        }
                                        4 -> {
                                            iv_city_weather_bg.setImageDrawable(
                                                resources.getDrawable(
                                                    if (isDay) R.drawable.floggy else R.drawable.floggy_light
                                                )
                                            )
                                        }
                                        5 -> {
                                            iv_city_weather_bg.setImageDrawable(
                                                resources.getDrawable(
                                                    if (isDay) R.drawable.bg else R.drawable.bg_light
                                                )
                                            )
                                        }
                                        // These codes share the artwork used for code 5.
                                        6, 14, 15, 16, 17 -> {
                                            iv_city_weather_bg.setImageDrawable(
                                                resources.getDrawable(
                                                    if (isDay) R.drawable.bg else R.drawable.bg_light
                                                )
                                            )
                                        }
                                        7, 8, 9, 10, 19 -> {
                                            iv_city_weather_bg.setImageDrawable(
                                                resources.getDrawable(
                                                    if (isDay) R.drawable.yuan else R.drawable.yuan_light
                                                )
                                            )
                                        }
                                        13 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.bg))
                                        }
                                        18, 20, 29, 32, 35, 36, 45, 46 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.sand_dust))
                                        }
                                        30 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.uncloudy_light))
                                        }
                                        31 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.uncloudy))
                                        }
                                        33 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.yuan_light))
                                        }
                                        34 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.bg_light))
                                        }
                                    }
                                }

                                //生活指数
                                val liveIndexBean = it.mojiData?.liveIndex
                                if (liveIndexBean != null && liveIndexBean.isNotEmpty()) {
                                    // liveIndexData is recreated for every non-empty index group,
                                    // and getLiveIndex runs once per group. Each group therefore
                                    // replaces the previous one on screen, and the last group ends
                                    // up displayed.
                                    liveIndexBean.forEach { (_, indexs) ->
                                        if (indexs != null && indexs.isNotEmpty()) {
                                            liveIndexData = mutableListOf<LiveIndexBean>()
                                            indexs.forEach {
                                                when (it.code) {
                                                    // Only the listed codes become rows, and all other
                                                    // codes are dropped. Codes 18 and 32 get fixed
                                                    // titles and icons built here, instead of going
                                                    // through addMojiData.
                                                    5 -> addMojiData(it, R.drawable.makeup_index)
                                                    12 -> addMojiData(it, R.drawable.outdoorsIndex)
                                                    14 -> addMojiData(it, R.drawable.wearColdIndex)
                                                    18 -> liveIndexData?.add(LiveIndexBean(
                                                        "空气污染指数",
                                                        it.status,
                                                        R.drawable.airPollutionIcon,
                                                        it.desc
                                                    ))
                                                    20 -> addMojiData(it, R.drawable.ultravioletIcon)
                                                    21 -> addMojiData(it, R.drawable.weatherIndex)
                                                    26 -> addMojiData(it, R.drawable.coldIndex)
                                                    32 -> liveIndexData?.add(LiveIndexBean(
                                                        "过敏指数",
                                                        it.status,
                                                        R.drawable.allergyIcon,
                                                        it.desc
                                                    ))
                                                }
                                            }
                                            getLiveIndex()
                                        }
                                    }
                                }
                            }
                            "hf" -> {
                                // Unlike the moji branch, XQAC's type is set to 0 before the null
                                // check. It changes even when the early return below is taken.
                                XQAC.getInstance().type = 0
                                if (it.hfData == null) {
                                    return@observe
                                }
                                hfData = it.hfData
                                hfAQI = hfData?.airquality

                                val alerts = it.hfData?.alerts

                                //小预警
                                val smallWarn = it.hfData?.forecastsDaily?.headline?.text

                                val currentconditions = it.hfData?.currentconditions
                                if (currentconditions != null && currentconditions.isNotEmpty()) {
                                    val currentconditions1 = currentconditions[0]
                                    //温度由华氏度换算为摄氏度
                                    updateCityWeather(1, currentconditions1.weatherIcon,
                                        "${((it.hfData!!.forecastsDaily!!.dailyForecasts!![0].temperature!!.minimum!!.value - 32.0) / 1.8).toInt()}°～${((it.hfData!!.forecastsDaily!!.dailyForecasts!![0].temperature!!.maximum!!.value - 32.0) / 1.8).toInt()}°")
                                }

                                //空气质量
                                if (hfAQI != null) {
                                    tv_city_weather_air.visibility = View.VISIBLE
                                    getCityWeatherAir(
                                        "${hfAQI?.index} ${WeatherTools.getAirQualityText(hfAQI?.index ?: 0)}",
                                        getAqiIndexColor(
                                            WeatherTools.getAirQualityText(
                                                hfAQI?.index ?: 0
                                            )
                                        )
                                    )
                                } else {
                                    tv_city_weather_air.visibility = View.GONE
                                }

                                //预警
                                if (alerts != null && alerts.isNotEmpty()) {
                                    // The first alert's first area text is shown. If the alert has
                                    // no area, or there are no alerts at all, the daily headline
                                    // text is used instead.
                                    val lifeIndex = alerts[0]
                                    val area = lifeIndex.area
                                    if (area != null && area.isNotEmpty()) {
                                        val area1 = area[0]
                                        getTs(area1.text)
                                    } else {
                                        getTs(smallWarn)
                                    }
                                } else {
                                    getTs(smallWarn)
                                }

                                //近24小时天气
                                val weather24Hours = it.hfData?.forecastsHourly
                                if (weather24Hours != null && weather24Hours.isNotEmpty()) {
                                    weather24h = mutableListOf<Weather24HBean>()
                                    it.hfData!!.forecastsHourly!!.forEach {
                                        val weather24HBean = Weather24HBean()
                                        // Hourly times carry an ISO-8601 offset (XXX) and are
                                        // shown as the hour only. For example, a time of
                                        // 14:00:00+08:00 is shown as "14".
                                        weather24HBean.time = DateUtils.dateToStr(
                                            DateUtils.strToDate(
                                                it.dateTime,
                                                "yyyy-MM-dd'T'HH:mm:ssXXX"
                                            ), "HH"
                                        )
                                        // The hourly temperature is converted from Fahrenheit but
                                        // kept as a Double. For example, 77°F becomes 25.0.
                                        weather24HBean.tem =
                                            (it.temperature!!.value - 32.0) / 1.8
                                        weather24HBean.weather = it.iconPhrase
                                        // Wind speed is truncated to an Int before getWindLevel
                                        // maps it to a level. The level is stored as text to match
                                        // the moji rows, which carry a string level.
                                        weather24HBean.windLevel =
                                            getWindLevel(it.wind!!.speed!!.value!!.toInt()).toString()
                                        weather24HBean.windDirection =
                                            it.wind?.direction?.localized
                                        weather24HBean.weatherIcon = it.weatherIcon
                                        weather24HBean.type = 1

                                        weather24h!!.add(weather24HBean)
                                    }

                                    get24HourWeather()
                                }

                                //天体信息
                                val dailyForecastsBean = it.hfData?.forecastsDaily?.dailyForecasts
                                // Index 1 is read as tomorrow, so a single daily entry throws into
                                // the outer catch. Sunrise and sunset use the same offset-bearing
                                // format as the hourly times.
                                if (dailyForecastsBean != null && dailyForecastsBean.isNotEmpty()) {
                                    sunRise(
                                        DateUtils.dateToStr(
                                            DateUtils.strToDate(
                                                dailyForecastsBean[0].sun?.rise,
                                                "yyyy-MM-dd'T'HH:mm:ssXXX"
                                            ), "HH:mm"
                                        )
                                    )
                                    sunSet(
                                        DateUtils.dateToStr(
                                            DateUtils.strToDate(
                                                dailyForecastsBean[0].sun?.set,
                                                "yyyy-MM-dd'T'HH:mm:ssXXX"
                                            ), "HH:mm"
                                        )
                                    )

                                    //今天天气
                                    getTodayWeather(dailyForecastsBean[0].day?.iconPhrase)
                                    //明天天气
                                    getTomorrowWeather(dailyForecastsBean[1].day?.iconPhrase)
                                    //今天气温
                                    getTodayTem(
                                        "${
                                            ((dailyForecastsBean[0].temperature!!.minimum!!.value - 32.0) / 1.8).toInt()
                                        }°/${
                                            ((dailyForecastsBean[0].temperature!!.maximum!!.value - 32.0) / 1.8).toInt()
                                        }°"
                                    )
                                    //明天气温
                                    getTomorrowTem(
                                        "${
                                            ((dailyForecastsBean[1].temperature!!.minimum!!.value - 32.0) / 1.8).toInt()
                                        }°/${
                                            ((dailyForecastsBean[1].temperature!!.maximum!!.value - 32.0) / 1.8).toInt()
                                        }°"
                                    )

                                    // The air labels and the whole 10-day block depend only on
                                    // today's airAndPollen. Every later day's airAndPollen is
                                    // still force-read at index 0, so a day without it aborts the
                                    // emission.
                                    if (!dailyForecastsBean[0].airAndPollen.isNullOrEmpty()) {
                                        //今天空气
                                        getTodayAir(
                                            WeatherTools.getAirQualityText(dailyForecastsBean[0].airAndPollen!![0].value),
                                            getAqiIndexColor(
                                                WeatherTools.getAirQualityText(
                                                    dailyForecastsBean[0].airAndPollen!![0].value
                                                )
                                            )
                                        )
                                        //明天空气
                                        getTomorrowAir(
                                            WeatherTools.getAirQualityText(dailyForecastsBean[1].airAndPollen!![0].value),
                                            getAqiIndexColor(
                                                WeatherTools.getAirQualityText(
                                                    dailyForecastsBean[1].airAndPollen!![0].value
                                                )
                                            )
                                        )
                                        //近10天预报
                                        weather15Day = mutableListOf()
                                        // This provider supplies fewer days than moji, so the
                                        // titles say 10 days even though the same view and fields
                                        // are used.
                                        tv_15day_title.text = "10日预报"
                                        tv_15day_list_title.text = "查看10天天气"
                                        dailyForecastsBean.forEach {
                                            val weather15DayBean: Weather15DayBean = Weather15DayBean()
                                            weather15DayBean.time = it.date
                                            weather15DayBean.weekDay = DateUtils.getWeek(it.date!!)
                                            weather15DayBean.weatherText1 = it.day?.iconPhrase
                                            weather15DayBean.weatherText2 = it.night?.iconPhrase
                                            // Day temperature comes from the daily maximum and
                                            // night temperature from the minimum, both converted
                                            // from Fahrenheit. For example, a maximum of 86°F
                                            // gives 30.
                                            weather15DayBean.tempDay =
                                                ((it.temperature!!.maximum!!.value - 32) / 1.8).toInt()
                                            weather15DayBean.tempNight =
                                                ((it.temperature!!.minimum!!.value - 32) / 1.8).toInt()
                                            weather15DayBean.windLevel =
                                                getWindLevel(it.day?.wind?.speed?.value!!.toInt()).toString()
                                            weather15DayBean.windDirection = it.day?.wind?.direction?.localized
                                            weather15DayBean.iconDay = it.day?.icon!!
                                            weather15DayBean.iconNight = it.night?.icon!!
                                            weather15DayBean.airLevel =
                                                WeatherTools.getAirQualityText(it.airAndPollen!![0].value)
                                            weather15DayBean.type = 1
                                            weather15Day!!.add(weather15DayBean)
                                        }

                                        // This is the same first-six-days rule as in the moji
                                        // branch.
                                        weather15DayList = mutableListOf()
                                        weather15Day!!.forEach {
                                            if (weather15DayList!!.size < 6) {
                                                weather15DayList!!.add(it)
                                            }
                                        }

                                        weather15DayView.setList(weather15Day)
                                        weather15DayView.setColors(
                                            Color.parseColor("#EECA6D"),
                                            Color.parseColor("#8CC9FD")
                                        )
                                        CommonUtils.solveScrollConflict(weather15DayView, rv15Day)
                                        setQS()
                                        setLess()
                                    }
                                }

                                val currentconditions1 = it.hfData?.currentconditions
                                if (currentconditions1 != null && currentconditions1.isNotEmpty()) {
                                    val currentconditions2 = currentconditions1[0]
                                    // The current temperature is read from the metric value, which
                                    // is already in Celsius, so it is not converted like the daily
                                    // values. It is truncated by toInt, so 23.8 is shown as 23°.
                                    getTem("${currentconditions2.temperature?.metric?.value?.toInt()}°")

                                    getWeatherText(currentconditions2.weatherText)
                                    getWeatherMessageTime(
                                        "${
                                            DateUtils.dateToStr(
                                                DateUtils.strToDate(
                                                    currentconditions2.localObservationDateTime,
                                                    "yyyy-MM-dd'T'HH:mm:ssXXX"
                                                ), "MM月dd日 HH:mm"
                                            )
                                        }发布"
                                    )

                                    // The provider's own isDayTime flag is used. Here it only
                                    // affects icon 8; every other icon has a single artwork.
                                    val isDay = currentconditions2.isDayTime
                                    // The hf icon codes are mapped to the same drawable set that
                                    // the moji branch uses. Codes not listed leave the previous
                                    // background.
                                    when (currentconditions2.weatherIcon) {
                                        1, 2, 30, 5, 3 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.basking))
                                        }
                                        4, 6, 7 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.cloudy))
                                        }
                                        8 -> {
                                            iv_city_weather_bg.setImageDrawable(
                                                resources.getDrawable(
                                                    if (isDay) R.drawable.unline else R.drawable.unline_light
                                                )
                                            )
                                        }
                                        19, 20, 21, 22, 23, 29 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.bg))
                                        }
                                        40, 39 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.yuan_light))
                                        }
                                        12, 13, 14, 18, 26 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.yuan))
                                        }
                                        15, 16, 17 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.floggy))
                                        }
                                        33, 34, 37 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.uncloudy_light))
                                        }
                                        31, 32, 11, 24, 25 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.sand_dust))
                                        }
                                        35, 36, 38 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.uncloudy))
                                        }
                                        43, 44 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.bg_light))
                                        }
                                        41, 42 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.floggy_light))
                                        }
                                        else -> {

                                        }
                                    }
                                }

                                //生活指数
                                val indices = it.hfData?.indices
                                if (indices != null && indices.isNotEmpty()) {
                                    // Unlike the moji branch, all hf indices go into one list,
                                    // which is shown with a single getLiveIndex call. Ids not
                                    // listed are dropped.
                                    liveIndexData = mutableListOf<LiveIndexBean>()
                                    indices.forEach {
                                        when (it.id) {
                                            -2 -> addData(it, R.drawable.aqi)
                                            13 -> addData(it, R.drawable.weatherIcon)
                                            23 -> addData(it, R.drawable.sportsIndex)
                                            29 -> addData(it, R.drawable.coldIndex)
                                            40 -> addData(it, R.drawable.ultravioletIndex)
                                            11 -> addData(it, R.drawable.makeupIcon)
                                            12 -> addData(it, R.drawable.outdoorsIcon)
                                            25 -> addData(it, R.drawable.outdoorsIndex)
                                        }
                                    }
                                    getLiveIndex()
                                }
                            }
                            else -> {

                            }
                        }
                    }
                }
            } catch (e : Exception) {
                // Any exception thrown while parsing, from a force-unwrap or from an out-of-range
                // index, ends here and shows the generic error view. Unlike the Exception result
                // above, this path changes neither the error background nor the image, and it
                // shows no toast.
                loadingTDialog?.dismiss()
                refreshLayout.visibility = View.GONE
                ll_net_error.visibility = View.VISIBLE
                tv_net_error.text = "服务异常，请稍后重试"
                tv_try_again.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 初始化ViewModel
     * */
    override fun initVM(): XQWeatherViewModel {

        return buildViewModel(XQWeatherViewModel::class, null, null)
    }

    /**
     * 初始化XML布局文件
     * */
    override fun setLayoutResId(): Int {
        return R.layout.home_city_weather_layout
    }

    // The arguments are stored as plain properties on the new instance. Any missing part of the
    // address becomes "" rather than null.
    companion object {
        fun getInstance(type: Int, addressManagerBean: AdressManagerBean? = null) : XQHomeCityWeatherFragment {
            return XQHomeCityWeatherFragment().apply {
                this.type = type
                this.addressManagerBean = addressManagerBean
                this.province = addressManagerBean?.province ?: ""
                this.city = addressManagerBean?.city ?: ""
                this.district = addressManagerBean?.district ?: ""
            }
        }

    }

}
