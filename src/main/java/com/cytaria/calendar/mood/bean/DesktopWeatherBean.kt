/*
 * Pairs current conditions with a forecast list, both null until set.
 */
package com.cytaria.calendar.mood.bean

class DesktopWeatherBean {

    var condition: ConditionBean? = null
    var forecast: List<ForecastBean>? = null

    override fun toString(): String {
        return "DesktopWeatherBean(condition=$condition, forecast=$forecast)"
    }
}
