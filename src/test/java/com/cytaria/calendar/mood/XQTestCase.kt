package com.cytaria.calendar.mood

import com.cytaria.calendar.mood.server.XQApiServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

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
}
