package com.cytaria.calendar.mood.bean.weather

/**
 * One hourly AQI reading; the list runs oldest to newest.
 */
class HFAirquality1dayBean {
    var date: String? = null
    var index: Int = 0
}
