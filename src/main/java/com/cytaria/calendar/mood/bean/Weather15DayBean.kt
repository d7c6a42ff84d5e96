package com.cytaria.calendar.mood.bean

/**
 * One day of the daily list and chart. type is 1 for hf rows and 2 for moji rows.
 */
class Weather15DayBean {
    var time: String? = null
    var weekDay: String? = null
    var weatherText1: String? = null
    var weatherText2: String? = null
    var tempDay: Int = 0
    var tempNight: Int = 0
    var windLevel: String? = null
    var windDirection: String? = null
    var iconDay: Int = 0
    var iconNight: Int = 0
    var airLevel: String? = null
    /**
     * The default of 0 matches neither provider, so set it from the row's source.
     */
    var type: Int = 0
}
