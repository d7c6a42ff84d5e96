/*
 * Converts weather readings into display values: an air-quality level label into a color int, and
 * a wind speed into a level from 0 to 12.
 */
package com.cytaria.calendar.mood.util

import android.graphics.Color

fun getAqiIndexColor(level: String): Int {
    // Labels must match exactly; any other text, including the last label or an unknown one, gets
    // the final color.
    return when (level) {
        "重度污染" -> {//重度污染
            Color.parseColor("#9F44D3")
        }
        "中度污染" -> {//中度污染
            Color.parseColor("#E42324")
        }
        "轻度污染" -> {//轻度污染
            Color.parseColor("#FE9250")
        }
        "优" -> {//优
            Color.parseColor("#49C628")
        }
        "良" -> {//良
            Color.parseColor("#F8D800")
        }
        else -> {//严重污染
            Color.parseColor("#812525")
        }
    }
}

/**
 * 风级
 */
fun getWindLevel(windSpeed: Int): Int {
    // The ranges are contiguous with no gaps, so every Int lands in exactly one band; for example,
    // 30 falls in 29..38 and yields 5.
    return when (windSpeed) {
        in Int.MIN_VALUE..0 -> {
            0
        }
        in 1..5 -> {
            1
        }
        in 6..11 -> {
            2
        }
        in 12..19 -> {
            3
        }
        in 20..28 -> {
            4
        }
        in 29..38 -> {
            5
        }
        in 39..49 -> {
            6
        }
        in 50..61 -> {
            7
        }
        in 62..74 -> {
            8
        }
        in 75..88 -> {
            9
        }
        in 89..102 -> {
            10
        }
        in 103..116 -> {
            11
        }
        else -> {
            // Any speed above 116, up to Int.MAX_VALUE, is capped at 12.
            12
        }
    }
}
