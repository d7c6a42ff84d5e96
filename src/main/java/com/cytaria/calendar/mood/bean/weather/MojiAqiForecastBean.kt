/*
 * One dated forecast point; value defaults to 0 and is the only non-string field.
 */
package com.cytaria.calendar.mood.bean.weather

import java.io.Serializable

class MojiAqiForecastBean : Serializable {
    var date: String? = null
    var publishTime: String? = null
    var value: Int = 0





}
