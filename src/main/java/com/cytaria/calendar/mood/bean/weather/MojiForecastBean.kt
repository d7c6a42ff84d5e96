package com.cytaria.calendar.mood.bean.weather

class MojiForecastBean {
    /**
     * All fields are Strings, numbers included; predictDate is "yyyy-MM-dd" and updatetime
     * "yyyy-MM-dd HH:mm:ss".
     */
    var predictDate: String? = null
    var conditionDay: String? = null
    var conditionNight: String? = null
    var conditionIdDay: String? = null
    var conditionIdNight: String? = null
    /**
     * This is numeric text, so parse it before comparing, since "10" sorts before "9".
     */
    var tempDay: String? = null
    var tempNight: String? = null
    var windDirDay: String? = null
    var windLevelDay: String? = null
    var updatetime: String? = null
}
