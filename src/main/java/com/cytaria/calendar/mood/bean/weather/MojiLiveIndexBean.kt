package com.cytaria.calendar.mood.bean.weather

import java.io.Serializable

class MojiLiveIndexBean : Serializable {
    // The kind of index, e.g. 12 outdoors, 26 cold, 28 weather
    var code: Int = 0
    /**
     * name, status and desc are display text; code alone tells the kind.
     */
    var name: String? = null
    var status: String? = null
    var desc: String? = null
}
