package com.cytaria.calendar.mood.weather

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View.MeasureSpec
import com.cytaria.calendar.mood.bean.Weather15DayBean
import com.cytaria.calendar.mood.view.Weather15DayView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCanvas

/** The 15-day chart: days' highs and lows scaled between the chart's top and bottom lines. */
class WeatherChartTest : WeatherTestCase() {

    private val density = RuntimeEnvironment.getApplication().resources.displayMetrics.density
    private val height = (220 * density).toInt()
    private val top = 84 * density
    private val bottom = height - 48 * density

    /** Draws the days (day, night) of one provider type; each day draws its high dot, then its low dot. */
    private fun draw(type: Int, vararg temps: Pair<Int, Int>): ShadowCanvas {
        val view = Weather15DayView(RuntimeEnvironment.getApplication())
        view.setList(temps.mapIndexed { i, (day, night) ->
            Weather15DayBean().also { it.tempDay = day; it.tempNight = night; it.type = type; it.weekDay = "周$i" }
        }.toMutableList())
        // Fixed width, and the height is left to the view.
        view.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, 1080, view.measuredHeight)
        val canvas = Canvas(Bitmap.createBitmap(1080, height, Bitmap.Config.ARGB_8888))
        view.draw(canvas)
        return shadowOf(canvas)
    }

    /**
     * In drawing order: day 0 high, day 0 low, day 1 high, and so on.
     */
    private fun ShadowCanvas.dotYs() = (0 until circlePaintHistoryCount).map { getDrawnCircle(it).centerY }

    /**
     * Each day draws six texts, its label first.
     */
    private fun ShadowCanvas.label(day: Int) = getDrawnTextEvent(day * 6).text

    @Test
    fun highsAndLowsAreScaledBetweenTopAndBottom() {
        // hf: 30/20, 25/10, 28/15: 30 at the top, 10 at the bottom, 20 half way
        val hf = draw(1, 30 to 20, 25 to 10, 28 to 15)
        val ys = hf.dotYs()
        assertEquals(top, ys[0], 0.01f)
        assertEquals((top + bottom) / 2, ys[1], 0.01f)
        assertEquals(bottom, ys[3], 0.01f)
        assertEquals(top + (bottom - top) / 4, ys[2], 0.01f)
        assertEquals(listOf("今天", "周1"), listOf(hf.label(0), hf.label(1)))

        // moji, all days alike: no division by zero, every dot on the top line; the list starts with yesterday
        val flat = draw(2, 5 to 5, 5 to 5)
        flat.dotYs().forEach { assertEquals(top, it, 0.01f) }
        assertEquals(listOf("昨天", "今天"), listOf(flat.label(0), flat.label(1)))
    }
}
