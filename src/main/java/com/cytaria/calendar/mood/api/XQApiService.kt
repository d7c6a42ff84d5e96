package com.cytaria.calendar.mood.api

import com.cytaria.calendar.mood.bean.AgreementqConfig
import com.cytaria.calendar.mood.bean.FeedbackBean
import com.cytaria.calendar.mood.bean.UpdateBean
import com.cytaria.calendar.mood.bean.UpdateRequest
import com.cytaria.calendar.mood.bean.weather.Weather
import retrofit2.http.Body
import retrofit2.http.POST

import u9dd9u8836u9f98u7c72u9f98u77e1u9f15u9f47.u7cf4u7c72u8c9cu9c45u9c45u7ac8u8836.u7c72u8836u9c45u77e1_2
import u9dd9u8836u9f98u7c72u9f98u77e1u9f15u9f47.u7cf4u7c72u8c9cu9c45u9c45u7ac8u8836.u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98_2
import u9dd9u8836u9f98u7c72u9f98u77e1u9f15u9f47.u7cf4u7c72u8c9cu9c45u9c45u7ac8u8836.u9f15u8836u9c45u7229u9b1au8836u9b1a_2

interface XQApiService {

    /**
     * Every endpoint is a suspend POST whose body comes back wrapped in XQApiResult, so callers
     * unwrap it with apiData().
     */
    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@Body updateRequest: UpdateRequest): XQApiResult<UpdateBean>

    /**
     * 获取天气
     */
    @POST("ntyyap/agmbrv/weather/getWeather.json")
    @u7c72u8836u9c45u77e1_2
    suspend fun postWeatherInfo(
        @u9f15u8836u9c45u7229u9b1au8836u9b1a_2 headers: Map<String, Any>,
        @u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98_2 params: Map<String, Any>
    ): XQApiResult<Weather>

    /**
     * 提交反馈意见
     */
    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun getFeedResult(@Body feedbackBean: FeedbackBean): XQApiResult<String>

    /**
     * 隐私政策
     */
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): XQApiResult<List<AgreementqConfig>>
}
