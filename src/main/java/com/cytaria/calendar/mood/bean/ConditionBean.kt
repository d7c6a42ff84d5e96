/*
 * Current-weather snapshot for one address; toString prints every field.
 */
package com.cytaria.calendar.mood.bean

class ConditionBean {
    var address: String =""
    var weatherIcon: Int = 0
    var temp: String =""
    var weatherText: String =""
    var time: String =""
    /**
     * Unlike the other fields, this flag is nullable, so readers must treat null separately from
     * false.
     */
    var isLocation: Boolean? = false
    var airQualityIndex: Int = 0
    override fun toString(): String {
        return "ConditionBean(address=$address, weatherIcon=$weatherIcon, temp=$temp, weatherText=$weatherText, time=$time, isLocation=$isLocation, airQualityIndex=$airQualityIndex)"
    }

}
