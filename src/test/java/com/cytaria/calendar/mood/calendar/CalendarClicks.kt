package com.cytaria.calendar.mood.calendar

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import com.cytaria.calendar.mood.R
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Keyed by view, so taps on different views never wait for each other.
 */
private val lastTaps = HashMap<View, Long>()

/**
 * A user's tap: RxUtils.doubleClick lets one click of a view through per second of real time.
 */
fun tap(view: View) {
    // 1100 ms is one second plus a margin; only a repeat tap on the same view sleeps.
    val wait = (lastTaps[view] ?: 0L) + 1100 - System.currentTimeMillis()
    if (wait > 0) Thread.sleep(wait)
    view.performClick()
    lastTaps[view] = System.currentTimeMillis()
    // Runs the work the click posted to the main looper so its results can be read at once.
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Turns the open date dialog's wheels to the year, the month as its wheel reads ("2月", "闰二月")
 * and the day (1-based), then confirms.
 */
fun pickDate(year: Int, month: String, day: Int) {
    val dialog = ShadowDialog.getLatestDialog()
    val wheels = dialog.findViewById<ViewGroup>(R.id.calendar_view)
    turn(wheels.getChildAt(0) as NumberPicker, "${year}年")
    turn(wheels.getChildAt(1) as NumberPicker, month)
    val days = wheels.getChildAt(2) as NumberPicker
    // displayedValues is 0-based while day is 1-based.
    turn(days, days.displayedValues[day - 1])
    tap(dialog.findViewById(R.id.tv_to_date))
}

private fun turn(wheel: NumberPicker, value: String) {
    val old = wheel.value
    wheel.value = wheel.displayedValues.indexOf(value)
    // Setting value does not fire the listener, so it is called by hand.
    shadowOf(wheel).onValueChangeListener.onValueChange(wheel, old, wheel.value)
}
