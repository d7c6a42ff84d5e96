package com.cytaria.calendar.mood.bean.weather

import java.io.Serializable

/**
 * One hourly AQI reading; the list runs oldest to newest.
 */
class HFAirquality1dayBean : Serializable {
    var date: String? = null
    /**
     * Stays 0 when the reply omits the field.
     */
    var index: Int = 0
}
