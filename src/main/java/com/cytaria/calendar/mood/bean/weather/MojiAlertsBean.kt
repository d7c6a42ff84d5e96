/*
 * Mutable holder for one alert entry; infoid is the only numeric field, and every other field is a
 * nullable string that starts as null.
 */
package com.cytaria.calendar.mood.bean.weather

class MojiAlertsBean {
    var content: String? = null
    var infoid = 0
    var level: String? = null
    var name: String? = null
    var pub_time: String? = null
    var title: String? = null
    var type: String? = null
    var update_time: String? = null
    var land_defense_id: String? = null
    var port_defense_id: String? = null


}
