/*
 * Converts an integer digit by digit into Chinese numerals. Each nonzero digit is paired with its
 * place unit, and runs of zeros become a single 零.
 */
package com.cytaria.calendar.mood.util

object ChineseNumerals {

    private const val DIGITS = "零一二三四五六七八九"
    private val UNITS = arrayOf("", "十", "百", "千")

    /**
     * A number below ten thousand in Chinese numerals, e.g. 4721 → "四千七百二十一", 4701 → "四千七百零一".
     */
    fun formatInteger(num: Int): String {
        if (num == 0) return "零"
        val text = StringBuilder()
        val digits = num.toString()
        for (i in digits.indices) {
            val digit = digits[i] - '0'
            val unit = UNITS[digits.length - 1 - i]
            if (digit != 0) {
                text.append(DIGITS[digit]).append(unit)
            } else if (!text.endsWith("零") && digits.substring(i).any { it != '0' }) {
                text.append('零')
            }
        }
        return text.toString()
    }
}
