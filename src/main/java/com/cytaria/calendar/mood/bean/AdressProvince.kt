/*
 * Province node extending AdressBean that holds its list of AdressCity entries.
 */
package com.cytaria.calendar.mood.bean

class AdressProvince : AdressBean() {
    // 市
    var cityList: List<AdressCity>? = null
}
