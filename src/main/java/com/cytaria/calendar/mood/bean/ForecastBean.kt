/*
 * One forecast entry of icon id, time and temperature text, printable via toString.
 */
package com.cytaria.calendar.mood.bean

class ForecastBean {
        var weatherIcon: Int =0
        var time: String =""
        var temp: String =""
        override fun toString(): String {
            return "ForecastBean(weatherIcon=$weatherIcon, time=$time, temp=$temp)"
        }

    }
