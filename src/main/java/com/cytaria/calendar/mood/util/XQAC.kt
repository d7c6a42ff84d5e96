package com.cytaria.calendar.mood.util

/**
 * App-wide state: type is the weather source last loaded, 0 hf, 1 moji.
 */
class XQAC private constructor() {
    var type: Int = 0

    companion object {
        private val instance = XQAC()

        @JvmStatic
        fun getInstance(): XQAC {
            return instance
        }
    }
}
