/*
 * Mutable record of one saved location, created from a city name and weather code, carrying
 * display, default and location flags.
 */
package com.cytaria.calendar.mood.bean

class AdressManagerBean(city:String,code:String) {
    var province: String? =""
    var city: String? = city
    var district =""

    var isDefault = false
    var isCurrentShow = false
    var type = 0
    var cityId = 0
    var address: String? = null
    // 天气对应的code
    var code: String? = code
    var weatherRange: String? = ""
    // 是否是当前定位
    var isLocation = false;
    var iconId:Int = 0

}
