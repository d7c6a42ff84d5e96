package com.cytaria.calendar.mood

import android.os.Looper
import com.cytaria.calendar.mood.server.XQApiServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Every test runs in the app as the manifest starts it (XQApplication), against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
abstract class XQTestCase {

    @Before
    fun startServer() {
        XQApiServer.start()
    }

    // Robolectric makes a new XQApplication for each test, and each one starts Koin again.
    @After
    fun stopApp() {
        stopKoin()
    }

    // Server calls run on background threads and post back to the main thread: run the main looper until done.
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(what, done())
    }
}
