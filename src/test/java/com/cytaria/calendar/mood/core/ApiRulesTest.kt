/*
 * These tests check the data layer through the Koin context that XQTestCase sets up. Every view
 * model must resolve from the modules. Weather requests post either a Weather or an Exception to
 * `weatherLiveData`. Repository calls hand failures back as `ResultData.Error` instead of
 * throwing, for server rejections and for an unreachable host alike.
 */
package com.cytaria.calendar.mood.core

import app.data.repository.FeedbackRepository
import com.cytaria.calendar.mood.XQTestCase
import com.cytaria.calendar.mood.api.XQApiException
import com.cytaria.calendar.mood.api.XQApiResult
import com.cytaria.calendar.mood.bean.FeedbackBean
import com.cytaria.calendar.mood.bean.base.ResultData
import com.cytaria.calendar.mood.bean.weather.Weather
import com.cytaria.calendar.mood.server.XQApiServer
import com.cytaria.calendar.mood.vm.XQFeedbackViewModel
import com.cytaria.calendar.mood.vm.XQMainViewModel
import com.cytaria.calendar.mood.vm.XQSplashViewModel
import com.cytaria.calendar.mood.vm.XQWeatherViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import java.io.IOException

/**
 * The data layer the jobs rest on: the Koin modules, the server's result codes, failures as values.
 */
class ApiRulesTest : XQTestCase() {

    @Test
    fun dataModuleGivesEveryViewModelItsRepository() {
        val koin = KoinContextHandler.get()
        // Each view model is resolved by its class, and the check is that the returned object is
        // an instance of that class.
        for (vm in listOf(XQSplashViewModel::class, XQMainViewModel::class, XQFeedbackViewModel::class, XQWeatherViewModel::class)) {
            assertTrue(vm.isInstance(koin.get<Any>(vm)))
        }
    }

    @Test
    fun weatherLeavesNullFieldsOutAndAServerErrorBecomesTheException() {
        val vm = KoinContextHandler.get().get<XQWeatherViewModel>()
        val headers = mutableMapOf<String, Any?>("Content-Type" to "application/x-www-form-urlencoded")
        // A null area sits beside a real province and city, and a Weather must still arrive.
        vm.loadWeather(headers, mutableMapOf("province" to "广东省", "city" to "广州市", "area" to null))
        waitFor("weather") { vm.weatherLiveData.value is Weather }
        vm.loadWeather(headers, mutableMapOf("province" to null, "city" to null, "area" to null))
        // When all three fields are null, the server's message becomes the exception posted to the
        // LiveData.
        waitFor("error") { vm.weatherLiveData.value is Exception }
        assertTrue((vm.weatherLiveData.value as Exception).message!!.endsWith("省、市、区不能都为空"))
    }

    @Test
    fun failuresComeBackAsErrors() {
        // `apiData()` on a non-success code throws and keeps the code and message as given.
        val e = assertThrows(XQApiException::class.java) { XQApiResult(404, "没有该配置", "").apiData() }
        assertEquals(404 to "没有该配置", e.code to e.message)

        val feedback = KoinContextHandler.get().get<FeedbackRepository>()
        // the server rejects empty content
        val empty = runBlocking { feedback.feedback(FeedbackBean()) } as ResultData.Error
        assertTrue(empty.exception.message!!.endsWith("反馈内容不能为空"))
        // no server at all: the exception comes back as the result
        System.setProperty("xq.api.host", "http://127.0.0.1:1/")
        try {
            val down = runBlocking { feedback.feedback(FeedbackBean().also { it.content = "好用" }) } as ResultData.Error
            assertTrue(down.exception is IOException)
        } finally {
            // `XQApiServer.start()` runs whether or not the assertion passed, after the host
            // property was pointed at the dead port.
            XQApiServer.start()
        }
    }
}
