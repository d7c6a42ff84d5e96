/*
 * Fetches weather data and submits feedback through a service built by XQRetrofitClient on
 * NEW_URL. Each public method passes its worker method to safeApiCall as a lambda. The worker
 * sends one request and turns code 200 into Success holding the response data. Any other code
 * becomes an Error wrapping an IOException. The class keeps no fields, so calls share no state.
 */
package com.cytaria.calendar.mood.repository.datasource

import android.util.Log
import com.cytaria.calendar.mood.api.NEW_URL
import com.cytaria.calendar.mood.api.XQRetrofitClient
import com.cytaria.calendar.mood.bean.FeedbackBean
import com.cytaria.calendar.mood.bean.base.ResultData
import com.cytaria.calendar.mood.bean.weather.Weather
import com.cytaria.calendar.mood.util.safeApiCall
import java.io.IOException

class RemoteDataSource {
    //获取天气信息
    suspend fun getWeatherInfo(
        headers: Map<String, Any>,
        params: Map<String, Any>
    ): ResultData<Weather> {
       // getWeather returns Error only for a non-200 code; safeApiCall receives whatever it
       // returns.
       return  safeApiCall(call = {getWeather(headers,params )})
    }

    suspend fun getWeather(
        headers: Map<String, Any>,
        params: Map<String, Any>
    ): ResultData<Weather> {
        // A new client is built on every call, on the NEW_URL channel.
        val service = XQRetrofitClient(NEW_URL).service
        val result = service.postWeatherInfo(headers, params)
        Log.e("天气数据", "获取数据" + result.code)
        // Only exactly 200 counts as success, so a 201 response still goes to Error.
        if (result.code == 200) {
            return ResultData.Success(result.data)
        }
        // The server message is appended with no separator, for example "Failed to get
        // weatherTimeout".
        return ResultData.Error(IOException("Failed to get weather" + result.message))
    }

    //提交反馈
    suspend fun feedback(bean: FeedbackBean): ResultData<String> {
        return safeApiCall(call = { requestFeedback(bean) })
    }

    suspend fun requestFeedback(bean: FeedbackBean): ResultData<String> {
        // As in getWeather, a fresh client is built for each feedback submission.
        val service = XQRetrofitClient(NEW_URL).service
        val result = service.getFeedResult(bean)
        if (result.code == 200) {
            return ResultData.Success(result.data)
        }
        return ResultData.Error(IOException("Failed to get feedback" + result.message))
    }
}
