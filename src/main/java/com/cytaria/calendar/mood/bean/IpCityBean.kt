/*
 * Holds three nullable strings, cid, cname and cip, initially null.
 */
package com.cytaria.calendar.mood.bean

class IpCityBean {
    var cid:String? = null
    var cname:String? = null
    var cip:String? = null
}
