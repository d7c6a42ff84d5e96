/*
 * Turns raw weather and air-quality readings into display values: pollutant and AQI numbers become
 * Chinese level names, tip texts, colours and background drawables; provider condition codes
 * become icon resources; wind codes become direction names. Most helpers are pure range lookups
 * with a fallback branch. setDesktopWeather is the one stateful path. It reads a Weather object
 * from either the "hf" or the "moji" provider, fills the shared conditionBean and forecast fields,
 * and stores both as JSON under "weather_manager". getDesktopWeather reads that JSON back, so it
 * returns null until something has been stored under that key.
 */
package com.cytaria.calendar.mood.util

import android.graphics.Color
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.bean.ConditionBean
import com.cytaria.calendar.mood.bean.DesktopWeatherBean
import com.cytaria.calendar.mood.bean.ForecastBean
import com.cytaria.calendar.mood.bean.weather.Weather
import kotlin.math.roundToInt

/**
 * A singleton, so the two fields below are shared by every caller in the process and hold whatever
 * the last setDesktopWeather call left in them.
 */
object WeatherTools {
    /**
     * Exposed to Java as a plain static field. Each provider branch of setDesktopWeather replaces
     * it with a new ConditionBean; it stays null until one of those branches has run.
     */
    @JvmField
    var conditionBean: ConditionBean? = null
    /**
     * After setDesktopWeather it holds at most one ForecastBean, because both provider branches
     * iterate over a one-element slice.
     */
    @JvmField
    var forecast: MutableList<ForecastBean>? = null
    /**
     * Shared pattern for the pollutant helpers: shortName == 1 drops "污染" from the polluted
     * levels. The top band has no upper limit; a negative value returns "优".
     */
    fun getSo2Status(value: Int, shortName: Int? = 0): String {
        // Ranges are checked top to bottom and run on from 0 without gaps. For example, 500 falls
        // into 476..800 and gives "中度污染", or "中度" when shortName is 1.
        return when (value) {
            in 0..50 -> {
                "优"
            }
            in 51..150 -> {
                "良"
            }
            in 151..475 -> {
                if (shortName == 1) "轻度" else "轻度污染"
            }
            in 476..800 -> {
                if (shortName == 1) "中度" else "中度污染"
            }
            in 801..1600 -> {
                if (shortName == 1) "重度" else "重度污染"
            }
            in 1601..Int.MAX_VALUE -> {
                if (shortName == 1) "严重" else "严重污染"
            }
            else -> {
                "优"
            }
        }
    }


    /**
     * Same banding as getSo2Status with much smaller limits: 8 gives "良" and 40 gives "中度污染". A
     * null shortName behaves like 0, because only an exact 1 shortens the name.
     */
    fun getCOStatus(value: Int, shortName: Int? = 0): String {
        return when (value) {
            in 0..5 -> {
                "优"
            }
            in 6..10 -> {
                "良"
            }
            in 11..35 -> {
                if (shortName == 1) "轻度" else "轻度污染"
            }
            in 36..60 -> {
                if (shortName == 1) "中度" else "中度污染"
            }
            in 61..90 -> {
                if (shortName == 1) "重度" else "重度污染"
            }
            in 91..Int.MAX_VALUE -> {
                if (shortName == 1) "严重" else "严重污染"
            }
            else -> {
                "优"
            }
        }
    }

    //臭氧
    fun getO3Status(value: Int, shortName: Int? = 0): String {
        // Ozone bands start higher than the others: 160 is still "优" and 250 is "轻度污染".
        return when (value) {
            in 0..160 -> {
                "优"
            }
            in 161..200 -> {
                "良"
            }
            in 201..300 -> {
                if (shortName == 1) "轻度" else "轻度污染"
            }
            in 301..400 -> {
                if (shortName == 1) "中度" else "中度污染"
            }
            in 401..800 -> {
                if (shortName == 1) "重度" else "重度污染"
            }
            in 801..Int.MAX_VALUE -> {
                if (shortName == 1) "严重" else "严重污染"
            }
            else -> {
                "优"
            }
        }
    }

    //二氧化氮
    fun getNo2Status(value: Int, shortName: Int? = 0): String {
        // 700 is the last "轻度" value and 701 the first "中度"; anything above 2340 gets the top
        // level.
        return when (value) {
            in 0..100 -> {
                "优"
            }
            in 101..200 -> {
                "良"
            }
            in 201..700 -> {
                if (shortName == 1) "轻度" else "轻度污染"
            }
            in 701..1200 -> {
                if (shortName == 1) "中度" else "中度污染"
            }
            in 1201..2340 -> {
                if (shortName == 1) "重度" else "重度污染"
            }
            in 2341..Int.MAX_VALUE -> {
                if (shortName == 1) "严重" else "严重污染"
            }
            else -> {
                "优"
            }
        }
    }

    /**
     * Example: 300 lies in 251..350, so it returns "中度污染", or "中度" when shortName is 1.
     */
    fun getPM10Status(value: Int, shortName: Int? = 0): String {
        return when (value) {
            in 0..50 -> {
                "优"
            }
            in 51..150 -> {
                "良"
            }
            in 151..250 -> {
                if (shortName == 1) "轻度" else "轻度污染"
            }
            in 251..350 -> {
                if (shortName == 1) "中度" else "中度污染"
            }
            in 351..420 -> {
                if (shortName == 1) "重度" else "重度污染"
            }
            in 421..Int.MAX_VALUE -> {
                if (shortName == 1) "严重" else "严重污染"
            }
            else -> {
                "优"
            }
        }
    }

    /**
     * Example: 80 lies in 76..115 and returns "轻度污染"; 35 is the last value that returns "优".
     */
    fun getPM2_5Status(value: Int, shortName: Int? = 0): String {
        return when (value) {
            in 0..35 -> {
                "优"
            }
            in 36..75 -> {
                "良"
            }
            in 76..115 -> {
                if (shortName == 1) "轻度" else "轻度污染"
            }
            in 116..150 -> {
                if (shortName == 1) "中度" else "中度污染"
            }
            in 151..250 -> {
                if (shortName == 1) "重度" else "重度污染"
            }
            in 251..Int.MAX_VALUE -> {
                if (shortName == 1) "严重" else "严重污染"
            }
            else -> {
                "优"
            }
        }
    }

    @JvmStatic
    fun getHFWeatherIcon(code: Int): Int {
        // Maps condition codes from the "hf" provider to small desktop icons. Several codes share
        // one drawable. Any code not listed, including 0, 9, 10, 27, 28 and 42, falls back to
        // weather_desktop_null_small.
        return when (code) {
            1, 30 -> {
                R.mipmap.weather_desktop_qing_small
            }
            2, 3, 4, 5 -> {
                R.mipmap.weather_desktop_duoyun_small
            }
            6 -> {
                R.mipmap.weather_desktop_yintian_small
            }
            7 -> {
                R.mipmap.weather_desktop_yu_small
            }
            8, 31 -> {
                R.mipmap.weather_desktop_yin_small
            }
            11 -> {
                R.mipmap.weather_big_wu_small
            }
            12, 39 -> {
                R.mipmap.weather_desktop_taifeng_small
            }
            13, 16 -> {
                R.mipmap.weather_desktop_bindan_small
            }
            14, 17 -> {
                R.mipmap.weather_desktop_leiyu_small
            }
            15, 41 -> {
                R.mipmap.weather_desktop_leiyu2_small
            }
            18 -> {
                R.mipmap.weather_desktop_xiaoyu_small
            }
            19, 20, 21, 23 -> {
                R.mipmap.weather_desktop_xue_small
            }
            22 -> {
                R.mipmap.weather_desktop_xue2_small
            }
            24 -> {
                R.mipmap.weather_desktop_yujiaxue_small
            }
            25, 26 -> {
                R.mipmap.weather_desktop_baoxue_small
            }
            29 -> {
                R.mipmap.weather_desktop_yunjiazha_small
            }
            32 -> {
                R.mipmap.weather_desktop_yuan_small
            }
            33 -> {
                R.mipmap.weather_desktop_feng_small
            }
            34 -> {
                R.mipmap.weather_desktop_sha_small
            }
            35, 36, 37, 38 -> {
                R.mipmap.weather_desktop_yintian_small
            }
            40 -> {
                R.mipmap.weather_desktop_leiyu_small
            }
            43 -> {
                R.mipmap.weather_desktop_zhenyu_small
            }
            44 -> {
                R.mipmap.weather_desktop_biaoxue_small
            }
            else -> {
                R.mipmap.weather_desktop_null_small
            }
        }
    }

    @JvmStatic
    fun getMojiWeatherIcon(code: Int): Int {
        // Uses its own code table, so the same number can pick a different icon than in
        // getHFWeatherIcon: 2 gives weather_desktop_yin_small here but
        // weather_desktop_duoyun_small there. setDesktopWeather passes 0 when a moji forecast id
        // is empty, which selects the first branch.
        return when (code) {
            0 -> {
                R.mipmap.weather_desktop_qing_small
            }
            13 -> {
                R.mipmap.weather_desktop_zhenyu_small
            }
            1 -> {
                R.mipmap.weather_desktop_yintian_small
            }
            2 -> {
                R.mipmap.weather_desktop_yin_small
            }
            3 -> {
                R.mipmap.weather_desktop_taifeng_small
            }
            4 -> {
                R.mipmap.weather_desktop_leiyu2_small
            }
            5 -> {
                R.mipmap.weather_small_big_wu
            }
            6 -> {
                R.mipmap.weather_desktop_yunjiazha_small
            }
            7 -> {
                R.mipmap.weather_desktop_qifu_small
            }
            8 -> {
                R.mipmap.weather_desktop_daqifu_small
            }
            9 -> {
                R.mipmap.weather_desktop_dayu_small
            }
            10 -> {
                R.mipmap.weather_desktop_zhongyu_small
            }
            14 -> {
                R.mipmap.weather_desktop_xue_small
            }
            16 -> {
                R.mipmap.weather_desktop_xue2_small
            }
            15 -> {
                R.mipmap.weather_desktop_yujiaxue_small
            }
            17 -> {
                R.mipmap.weather_desktop_dabaoxue_small
            }
            18 -> {
                R.mipmap.weather_desktop_baoyu_small
            }
            19 -> {
                R.mipmap.weather_desktop_baoxue_small
            }
            20 -> {
                R.mipmap.weather_desktop_dabaoyu_small
            }
            31 -> {
                R.mipmap.weather_desktop_yu_small
            }
            45, 46 -> {
                R.mipmap.weather_big_wu_small
            }
            29, 35 -> {
                R.mipmap.weather_desktop_yun
            }
            30 -> {
                R.mipmap.weather_desktop_feng_small
            }
            33 -> {
                R.mipmap.weather_desktop_bindan_small
            }
            32 -> {
                R.mipmap.weather_desktop_baoyu_small
            }
            34 -> {
                R.mipmap.weather_desktop_zhenyu_small
            }
            36 -> {
                R.mipmap.weather_desktop_dabaoyu_small
            }
            44 -> {
                R.mipmap.weather_desktop_fuchen_small
            }
            else -> {
                R.mipmap.weather_desktop_null_small
            }
        }
    }

    @JvmStatic
    fun getAqiIndexColor(aqi: Int): Int {
        // Bands break at 50, 100, 150, 200 and 300. The else branch separates values above 300
        // from negative ones, and negatives get the same colour as 0..50.
        return when (aqi) {
            in 0..50 -> {
                Color.parseColor("#2BE683")
            }
            in 51..100 -> {
                Color.parseColor("#F8D800")
            }
            in 101..150 -> {
                Color.parseColor("#FE9250")
            }
            in 151..200 -> {
                Color.parseColor("#E42324")
            }
            in 201..300 -> {
                Color.parseColor("#9F44D3")
            }
            else -> {
                if (aqi > 300) {
                    Color.parseColor("#982E2C")
                } else {
                    Color.parseColor("#2BE683")
                }
            }
        }
    }
    fun getAqiIndexColor(level: String): Int {
        // Matches only the full level names. The short forms such as "轻度", which the status
        // helpers return when shortName is 1, fall to the else branch and get the same colour as
        // "严重污染". The "优" colour here is not the one the Int overload gives for 0..50.
        return when (level) {
            "优" -> {
                Color.parseColor("#49C628")
            }
            "良" -> {
                Color.parseColor("#F8D800")
            }
            "轻度污染" -> {
                Color.parseColor("#FE9250")
            }
            "中度污染" -> {
                Color.parseColor("#E42324")
            }
            "重度污染" -> {
                Color.parseColor("#9F44D3")
            }
            "严重污染" -> {
                Color.parseColor("#812525")
            }
            else -> Color.parseColor("#812525")
        }
    }

    @JvmStatic
    fun getAqiIndexBg2(aqi: Int): Int {
        // Same bands as the Int colour overload, but returns circle background drawables. For
        // example, 175 gives shape_circle_condition_aqi_bg_4 and -5 gives
        // shape_circle_condition_aqi_bg_1.
        return when (aqi) {
            in 0..50 -> {
                R.drawable.shape_circle_condition_aqi_bg_1
            }
            in 51..100 -> {
                R.drawable.shape_circle_condition_aqi_bg_2
            }
            in 101..150 -> {
                R.drawable.shape_circle_condition_aqi_bg_3
            }
            in 151..200 -> {
                R.drawable.shape_circle_condition_aqi_bg_4
            }
            in 201..300 -> {
                R.drawable.shape_circle_condition_aqi_bg_5
            }
            else -> {
                if (aqi > 300) {
                    R.drawable.shape_circle_condition_aqi_bg_6
                } else {
                    R.drawable.shape_circle_condition_aqi_bg_1
                }
            }
        }
    }

    @JvmStatic
    fun getAqiIndexBg(aqi: Int): Int {
        // Mirrors getAqiIndexBg2 band for band but picks the _desktop variants of the drawables.
        return when (aqi) {
            in 0..50 -> {
                R.drawable.shape_circle_condition_aqi_bg_1_desktop
            }
            in 51..100 -> {
                R.drawable.shape_circle_condition_aqi_bg_2_desktop
            }
            in 101..150 -> {
                R.drawable.shape_circle_condition_aqi_bg_3_desktop
            }
            in 151..200 -> {
                R.drawable.shape_circle_condition_aqi_bg_4_desktop
            }
            in 201..300 -> {
                R.drawable.shape_circle_condition_aqi_bg_5_desktop
            }
            else -> {
                if (aqi > 300) {
                    R.drawable.shape_circle_condition_aqi_bg_6_desktop
                } else {
                    R.drawable.shape_circle_condition_aqi_bg_1_desktop
                }
            }
        }
    }

    /**
     * Unknown codes give an empty string. The sixteen-point directions are folded into the nearest
     * eight-point name.
     */
    fun getWindDir(type: String): String {
        // Matching is exact and case-sensitive, so "n" or " N" return the empty string. "Calm" and
        // "Whirlwind" are the only non-compass codes handled.
        return when (type) {
            "N" -> {
                "北"
            }
            "S" -> {
                "南"
            }
            "E" -> {
                "东"
            }
            "W" -> {
                "西"
            }
            "NE" -> {
                "东北"
            }
            "SE" -> {
                "东南"
            }
            "SW" -> {
                "西南"
            }
            "NW" -> {
                "西北"
            }
            "NNE" -> {
                "东北"
            }
            "ENE" -> {
                "东北"
            }
            "ESE" -> {
                "东南"
            }
            "SSE" -> {
                "东南"
            }
            "SSW" -> {
                "西南"
            }
            "WSW" -> {
                "西南"
            }
            "WNW" -> {
                "西北"
            }
            "NNW" -> {
                "西北"
            }
            "Calm" -> {
                "微"
            }
            "Whirlwind" -> {
                "旋转"
            }
            else -> {
                ""
            }
        }
    }

    @JvmStatic
    fun getAirQualityText(aqi: Int, shortName: Int? = 0): String {
        // The first range starts at Int.MIN_VALUE, so a negative AQI reads as "优". From 501 up to
        // 100000 every value gives "爆表" whatever shortName is, and only values beyond 100000 give
        // "其他". Example: 120 with shortName 1 gives "轻度".
        return when (aqi) {
            in Int.MIN_VALUE..50 -> {
                "优"
            }
            in 51..100 -> {
                "良"
            }
            in 101..150 -> {
                if (shortName == 1) "轻度" else "轻度污染"
            }
            in 151..200 -> {
                if (shortName == 1) "中度" else "中度污染"
            }
            in 201..300 -> {
                if (shortName == 1) "重度" else "重度污染"
            }
            in 301..500 -> {
                if (shortName == 1) "严重" else "严重污染"
            }

            in 501..100000 -> {
                "爆表"
            }
            else -> {
                "其他"
            }
        }
    }

    fun getAqiTipContent(aqi: Int): String {
        // Shares the breakpoints of getAirQualityText up to 300 but has no upper cap: any value
        // above 300 gets the final tip, so 600 gets the same text as 350.
        return when (aqi) {
            in Int.MIN_VALUE..50 -> {
                "空气质量令人满意，基本无空气污染，各类人群可正常活动"
            }
            in 51..100 -> {
                "敏感人群应避免户外活动，以免出现呼吸道症状"
            }
            in 101..150 -> {
                "对敏感人群不健康，且有轻度加剧，一般人群出现刺激症状"
            }
            in 151..200 -> {
                "不健康，进一步加剧敏感人群症状，可能对一般人群心脏，呼吸系统有影响"
            }
            in 201..300 -> {
                "非常不健康，一般人群会受到显著影响。敏感人群运动耐受度严重降低，所有人应该留在室内并减少户外活动"
            }
            else -> {
                if (aqi > 300) {
                    "健康人群运动耐受力降低，有明显强烈症状，建议儿童、老年人和病人应当留在室内，一般人群应避免户外活动"
                } else {
                    ""
                }
            }
        }

    }

    fun isDay(sunRise: String?, sunSet: String?, currentTime: String?, pattern: String): Boolean {
        // Any missing time makes the answer false, so callers treat absent data as night. These
        // checks come before the !! dereferences below, which depend on them.
        if (TextUtils.isEmpty(sunRise)||TextUtils.isEmpty(sunSet)||TextUtils.isEmpty(currentTime)) return false
        // All three strings are parsed with the same pattern, and the comparison below uses the
        // .time value of each parsed result.
        val sunRiseDate = DateUtils.strToDate(sunRise!!, pattern)
        val sunSetDate = DateUtils.strToDate(sunSet!!, pattern)
        val currentDate = DateUtils.strToDate(currentTime!!, pattern)
        // Sunrise is inclusive and sunset exclusive. With rise 06:00 and set 18:00, a time of
        // 06:00 counts as day and 18:00 as night. A sunset earlier than sunrise makes every time
        // night.
        return currentDate.time >= sunRiseDate.time && currentDate.time < sunSetDate.time
    }

    fun setDesktopWeather(weather: Weather? = null, address: String="", location: Boolean = false) {
        // A null weather returns before touching the shared fields or storage, so the snapshot
        // saved earlier stays in place.
        if (weather == null) return
        // Each provider branch rebuilds conditionBean and forecast from scratch, so the stored
        // snapshot reflects one provider only.
        when (weather.weatherProvider) {
            "hf" -> {
                // Created before the emptiness check, so an hf payload with no current conditions
                // still saves a ConditionBean that carries only its defaults and no address.
                conditionBean = ConditionBean()
                if (weather.hfData?.currentconditions != null && weather.hfData?.currentconditions!!.isNotEmpty()) {
                    conditionBean?.address = address
                    // Only the first current-conditions entry is read, and its icon code goes
                    // through the hf table.
                    conditionBean?.weatherIcon = getHFWeatherIcon(weather.hfData?.currentconditions!![0].weatherIcon)
                    // If the metric value is a decimal type, toInt drops the fraction, so 21.8
                    // shows as "21°". A null anywhere in the chain gives "null°", because toString
                    // on a null Int? yields "null".
                    conditionBean?.temp = weather.hfData?.currentconditions!![0].temperature?.metric?.value?.toInt().toString() + "°"
                    conditionBean?.weatherText=weather.hfData?.currentconditions!![0].weatherText
                    // The label joins three parts with spaces: a month-day from DateUtil, a
                    // weekday from DateUtils, and the HH:mm of the observation parsed with an ISO
                    // offset pattern. "更新" follows the last part.
                    conditionBean?.time=DateUtil.getWeatherDate(weather.hfData?.currentconditions!![0].localObservationDateTime,"MM月dd日")+" "+DateUtils.getWeekDay(weather.hfData?.currentconditions!![0].localObservationDateTime)+ " " + DateUtils.dateToStr(
                        DateUtils.strToDate(
                            weather.hfData?.currentconditions!![0].localObservationDateTime,
                            "yyyy-MM-dd'T'HH:mm:ssXXX"
                        ), "HH:mm"
                    ) + "更新"
                    // Guarded like the moji branch: a payload without air quality keeps index 0.
                    if (weather.hfData?.airquality != null) {
                        conditionBean?.airQualityIndex=weather.hfData?.airquality?.index!!
                    }
                }
                // Reset even when no daily forecasts arrive, so the saved list is empty rather
                // than left over from an earlier call.
                forecast = mutableListOf()
                if (weather.hfData?.forecastsDaily?.dailyForecasts != null && weather.hfData?.forecastsDaily?.dailyForecasts!!.isNotEmpty()) {
                    // subList(0, 1) keeps just the first daily entry; the non-empty check above
                    // guarantees that it exists.
                    for (item in weather.hfData?.forecastsDaily?.dailyForecasts!!.subList(0, 1)) {
                        val newForecast = ForecastBean()
                        // Day or night is judged by comparing the entry's own date with its own
                        // sunrise and sunset. When the sun times are missing, isDay answers false
                        // and the night icon is used.
                        val icon = if (isDay(item.sun?.rise, item.sun?.set, item.date, "yyyy-MM-dd'T'HH:mm:ssXXX")) {
                            item.day?.icon
                        } else {
                            item.night?.icon
                        }
                        // The chosen day or night part must carry an icon for the !! to pass. The
                        // temperature below converts each bound with (F − 32) / 1.8 and rounds it,
                        // so minimum 50 and maximum 77 give "10～25°".
                        newForecast.weatherIcon = getHFWeatherIcon(icon!!)
                        // 华氏度转摄氏度
                        newForecast.temp =
                            ((item.temperature?.minimum?.value!! - 32) / 1.8).roundToInt().toString() + "～" + ((item.temperature?.maximum?.value!! - 32) / 1.8).roundToInt() + "°"
                        newForecast.time =
                            DateUtil.getWeatherDate(item.date, "MM月dd日")
                        forecast?.add(newForecast)
                    }
                }
            }
            "moji" -> {
                // As in the hf branch, a fresh bean is made first, so a moji payload without a
                // condition still stores a default bean.
                conditionBean = ConditionBean()
                if (weather.mojiData?.condition!=null) {
                    conditionBean?.address = address
                    // Only the condition object is null-checked, so the icon value must also be
                    // non-null and convertible with toInt.
                    conditionBean?.weatherIcon = getMojiWeatherIcon(weather.mojiData?.condition?.icon!!.toInt())
                    // The temp value is used as given with "°" appended; a null temp reads
                    // "null°", because concatenation on a nullable string converts it.
                    conditionBean?.temp = weather.mojiData?.condition?.temp + "°"
                    conditionBean?.weatherText=weather.mojiData?.condition?.condition ?: ""
                    // Built the same way as the hf time label, but parsed with a space-separated
                    // pattern that has no offset.
                    conditionBean?.time=
                        DateUtil.getWeatherDate(weather.mojiData?.condition?.updatetime,"MM月dd日")+" "+DateUtils.getWeekDay(weather.mojiData?.condition?.updatetime)+ " " + DateUtils.dateToStr(
                            DateUtils.strToDate(
                                weather.mojiData?.condition?.updatetime,
                                "yyyy-MM-dd HH:mm:ss"
                            ), "HH:mm"
                        ) + "更新"
                    if(weather.mojiData?.aqi!=null){
                        conditionBean?.airQualityIndex=weather.mojiData?.aqi?.value!!.toInt()
                    }
                }
                forecast = mutableListOf()
                // More than one entry is required, because the loop below reads the second one.
                if (weather.mojiData?.forecast!=null && weather.mojiData?.forecast!!.size > 1) {
                    // subList(1,2) takes only the second forecast entry, today's; the size check
                    // above guarantees it exists.
                    for (item in weather.mojiData?.forecast!!.subList(1,2)) {
                        val newForecast = ForecastBean()
                        // Day or night is decided from today's condition sunrise and sunset
                        // against the forecast's updatetime; with no condition isDay gets empty
                        // times and answers night.
                        if (isDay(weather.mojiData?.condition?.sunRise, weather.mojiData?.condition?.sunSet, item.updatetime, "yyyy-MM-dd HH:mm:ss")) {
                            // An empty day id becomes code 0, which getMojiWeatherIcon maps to
                            // weather_desktop_qing_small. A non-empty id must be numeric for
                            // toInt.
                            newForecast.weatherIcon = getMojiWeatherIcon(if(TextUtils.isEmpty(item.conditionIdDay))0 else item.conditionIdDay!!.toInt())
                        } else {
                            newForecast.weatherIcon = getMojiWeatherIcon(if(TextUtils.isEmpty(item.conditionIdNight)) 0 else item.conditionIdNight!!.toInt())
                        }
                        // The "°" is appended only to the day temperature; an empty part shows
                        // as "0".
                        newForecast.temp =
                            (if(TextUtils.isEmpty(item.tempNight))"0" else item.tempNight)
                                    .toString() + "～" + (if(TextUtils.isEmpty(item.tempDay))"0" else item.tempDay+"°")
                        // The date label comes from predictDate, while the condition label above
                        // uses updatetime.
                        newForecast.time =
                            DateUtil.getWeatherDate(item.predictDate, "MM月dd日")
                        forecast?.add(newForecast)
                    }
                }
            }
            else -> {}
        }
        // An unrecognised provider skips both branches and leaves conditionBean and forecast as an
        // earlier call set them. That earlier state is what gets flagged and saved here.
        conditionBean!!.isLocation=location
        val bean=DesktopWeatherBean()
        bean.condition= conditionBean
        bean.forecast=forecast
        // The bean is serialised with a new Gson each time and replaces whatever was stored under
        // "weather_manager". getDesktopWeather reads the same key.
        MmkvTUtil.set("weather_manager", Gson().toJson(bean)
        )
    }

    fun getDesktopWeather(): DesktopWeatherBean? {
        val string = MmkvTUtil.getString("weather_manager")
        // A null or empty stored string returns null before Gson is called.
        if (TextUtils.isEmpty(string)) return null
        // The anonymous TypeToken gives Gson the target type. The result is a newly built object,
        // separate from the shared conditionBean and forecast fields.
        return Gson().fromJson(
            string,
            object : TypeToken<DesktopWeatherBean>() {}.type
        )
    }

}
