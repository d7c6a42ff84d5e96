/*
 * Subscriber used with a caller-chosen throttle window; forwards each passed click to the
 * callback.
 */
package com.cytaria.calendar.mood.util

import rx.functions.Action1

class DoubleClickDelayAction(private val onEvent: RxUtils.OnEvent) : Action1<Void> {
    override fun call(v: Void?) {
        RxUtils.onevent
        onEvent.onEventClick()
    }
}
