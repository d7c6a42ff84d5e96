package com.cytaria.calendar.mood.bean

/**
 * One hour of the 24-hour strip; time is the hour ("HH"), type 1 for hf and 2 for moji.
 */
class Weather24HBean {
    var time: String? = null
    /**
     * A Double, while moji's hourly temp is a String and needs parsing.
     */
    var tem: Double = 0.0
    var weather: String? = null
    var windLevel: String? = null
    var windDirection: String? = null
    var weatherIcon: Int = 0
    var type: Int = 0
}
