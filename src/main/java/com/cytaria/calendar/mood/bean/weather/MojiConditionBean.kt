/*
 * Current conditions with every field, including the temperature, humidity and wind figures, held
 * as nullable strings. Any numeric use therefore needs parsing and null handling.
 */
package com.cytaria.calendar.mood.bean.weather

class MojiConditionBean {
    var condition: String? = null
    var conditionId: String? = null
    var humidity: String? = null
    var icon: String? = null
    var pressure: String? = null
    var realFeel: String? = null
    /**
     * Sunrise and sunset are kept as raw text, and no time format is parsed here.
     */
    var sunRise: String? = null
    var sunSet: String? = null
    var temp: String? = null
    var tips: String? = null
    var updatetime: String? = null
    var uvi: String? = null
    var vis: String? = null
    var windDegrees: String? = null
    var windDir: String? = null
    var windLevel: String? = null
    var windSpeed: String? = null


}
