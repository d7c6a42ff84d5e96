package com.cytaria.calendar.mood.util

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.calendar.mood.view.Weather15DayView

object CommonUtils {

    /**
     * The chart scrolls sideways inside the vertical page and the city pager, so while a finger is
     * on it they keep out; the list scrolls with the page.
     */
    fun solveScrollConflict(chart: Weather15DayView, list: RecyclerView) {
        // Parents are kept from intercepting on DOWN and MOVE, and released on UP and CANCEL so
        // they can scroll again.
        chart.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(
                event.action != MotionEvent.ACTION_UP && event.action != MotionEvent.ACTION_CANCEL
            )
            // Returning false lets the chart still handle the event and scroll.
            false
        }
        // The list does not scroll itself, so the outer page does the scrolling.
        list.isNestedScrollingEnabled = false
    }
}
