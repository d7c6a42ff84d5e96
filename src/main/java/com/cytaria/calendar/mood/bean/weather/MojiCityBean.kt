/*
 * City descriptor in which only cityId is numeric; every other field is a nullable string that
 * starts as null.
 */
package com.cytaria.calendar.mood.bean.weather

class MojiCityBean {
    var cityId = 0
    var counname: String? = null
    var ianatimezone: String? = null
    var name: String? = null
    var pname: String? = null
    var secondaryname: String? = null
    var timezone: String? = null


}
