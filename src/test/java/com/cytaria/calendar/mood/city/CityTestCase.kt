package com.cytaria.calendar.mood.city

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocationClient
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.XQTestCase
import com.cytaria.calendar.mood.ui.MainActivity
import com.cytaria.calendar.mood.util.CityUtils
import com.cytaria.calendar.mood.util.LocationUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The city screens as the app opens them, each test with no saved city and no location fix. */
abstract class CityTestCase : XQTestCase() {

    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun noFix() {
        System.clearProperty(AMapLocationClient.PROPERTY)
    }

    // LocationUtils and EventBus live as long as the process: close this test's screens so that
    // none of them hears the next test's fixes and events
    @After
    fun closeScreens() {
        System.clearProperty(AMapLocationClient.PROPERTY)
        // Newest first. runCatching keeps a screen that fails to close from leaving the others
        // open.
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        LocationUtils.instance.deleteObservers()
    }

    /**
     * Moves the main looper clock forward by ms and runs whatever falls due in that time.
     */
    fun idle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun <T : Activity> open(type: Class<T>, intent: android.content.Intent? = null): T {
        // setup() takes the screen through create, start and resume.
        val controller = Robolectric.buildActivity(type, intent).setup()
        opened += controller
        idle()
        return controller.get()
    }

    /** The screen that [from] started last, opened. */
    inline fun <reified T : Activity> next(from: Activity): T {
        // Fails on a null intent or the wrong screen. The intent is passed on so its extras reach
        // the new screen.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent?.component?.className)
        return open(T::class.java, intent)
    }

    /** The main screen on its weather tab. */
    fun weatherTab(): MainActivity {
        val main = open(MainActivity::class.java)
        // ll_five is the weather tab.
        main.findViewById<View>(R.id.ll_five).performClick()
        idle()
        return main
    }

    /**
     * The district when one is set, else the city: 西湖区 for a district, 上海市 for a city.
     */
    fun saved(): List<String?> = CityUtils.selectCitys.map { if (it.district.isEmpty()) it.city else it.district }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun texts(view: View): List<String> = when {
        // Hidden views give no text, so a row never matches a label it hides.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The row that shows [text]. */
    fun RecyclerView.row(text: String): View {
        idle()
        // Only rows with a bound holder count; first() throws when no row shows text.
        return (0 until adapter!!.itemCount).mapNotNull { findViewHolderForAdapterPosition(it)?.itemView }
            .first { text in texts(it) }
    }

    /** Taps the row that shows [text] (or its child [id]). */
    fun RecyclerView.tap(text: String, id: Int = 0) {
        val row = row(text)
        (if (id == 0) row else row.findViewById(id)).performClick()
        idle()
    }
}
