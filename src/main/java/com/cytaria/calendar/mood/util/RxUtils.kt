/*
 * Turns a view's click stream into a callback that fires at most once per throttle window, so
 * repeated taps are ignored.
 */
package com.cytaria.calendar.mood.util

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

object RxUtils {
    var onevent: OnEvent? = null

    fun doubleClick(view: View, onEvent: OnEvent) {
       // throttleFirst passes the first click, then drops every later click for one second.
       RxView.clicks(view).throttleFirst(1L, TimeUnit.SECONDS).subscribe(DoubleClickAction(onEvent))
    }

    /**
     * Same as above, but the window length is given in seconds by the caller.
     */
    fun doubleClick(view: View, onEvent: OnEvent, seconds: Long) {
       RxView.clicks(view).throttleFirst(seconds, TimeUnit.SECONDS).subscribe(DoubleClickDelayAction(onEvent))
    }

    interface OnEvent {
        fun onEventClick()
    }

}
