/*
 * City node extending AdressBean that nests a list of further AdressCity areas.
 */
package com.cytaria.calendar.mood.bean

class AdressCity:AdressBean() {
    var areaList:List<AdressCity>? = null
}
