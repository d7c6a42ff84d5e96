package com.cytaria.calendar.mood.util

import u8836u7229u7ac8u7cf4u9b1au7c72u9b1a.u9dd9u9f98.u8836u9c45u9f15

/**
 * Runs the stored listener once for each click event that reaches it.
 */
class DoubleClickDelayAction(private val onEvent: RxUtils.OnEvent) : u8836u9c45u9f15<Void> {
    override fun call(v: Void?) {
        RxUtils.onevent
        onEvent.onEventClick()
    }
}
