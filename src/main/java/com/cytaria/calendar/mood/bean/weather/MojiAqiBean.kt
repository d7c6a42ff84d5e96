/*
 * Holds air-quality readings for a city with every value, numbers included, typed as a nullable
 * String, so callers must parse before comparing. Each pollutant field is paired with a same-named
 * field ending in C.
 */
package com.cytaria.calendar.mood.bean.weather

import java.io.Serializable

class MojiAqiBean : Serializable {
    var cityName: String? = null
    var co: String? = null
    var coC: String? = null
    var no2: String? = null
    var no2C: String? = null
    var o3: String? = null
    var o3C: String? = null
    var pm10: String? = null
    var pm10C: String? = null
    var pm25: String? = null
    var pm25C: String? = null
    var pubtime: String? = null
    var rank: String? = null
    var so2: String? = null
    var so2C: String? = null
    var value: String? = null




}
