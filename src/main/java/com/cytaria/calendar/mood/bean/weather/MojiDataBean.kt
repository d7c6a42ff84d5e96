package com.cytaria.calendar.mood.bean.weather

class MojiDataBean {
    /**
     * Each part is null when the reply lacks it.
     */
    var condition: MojiConditionBean? = null
    var aqi: MojiAqiBean? = null
    var aqiForecast: List<MojiAqiForecastBean>? = null
    var alert: List<MojiAlertsBean>? = null
    // Index 0 is yesterday, 1 today, 2 tomorrow
    var forecast: MutableList<MojiForecastBean>? = null
    /**
     * Hours hold times and numbers as Strings; parse them before comparing or doing sums.
     */
    var hourly: List<HourlyBean>? = null
    // Life indices grouped under a key such as the date
    var liveIndex: Map<String, List<MojiLiveIndexBean>>? = null

    /**
     * One hour of the hourly forecast. Times are "yyyy-MM-dd HH:mm:ss", numbers are Strings.
     */
    class HourlyBean {
        var hour: String? = null
        var temp: String? = null
        var condition: String? = null
        var windlevel: String? = null
        var windDir: String? = null
        var updatetime: String? = null
        var iconDay: String? = null
        var iconNight: String? = null
    }
}
