/*
 * Declares Retrofit suspend POST endpoints relative to the base URL. Each endpoint returns
 * XQApiResult, so callers unwrap the payload with apiData. Update and feedback send their bean as
 * the request body, while weather sends form fields and headers built from maps.
 * @JvmSuppressWildcards keeps Map<String, Any> free of wildcard types, which Retrofit rejects in
 * parameter types. The agreement config request sends no body.
 */
package com.cytaria.calendar.mood.api

import com.cytaria.calendar.mood.bean.AgreementqConfig
import com.cytaria.calendar.mood.bean.FeedbackBean
import com.cytaria.calendar.mood.bean.UpdateBean
import com.cytaria.calendar.mood.bean.UpdateRequest
import com.cytaria.calendar.mood.bean.weather.Weather
import retrofit2.http.Body
import retrofit2.http.POST

import retrofit2.http.FormUrlEncoded
import retrofit2.http.FieldMap
import retrofit2.http.HeaderMap

interface XQApiService {

    /**
     * Despite its name, this fetches a config-info list, posting UpdateRequest and expecting an
     * UpdateBean.
     */
    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@Body updateRequest: UpdateRequest): XQApiResult<UpdateBean>

    /**
     * 获取天气
     */
    @POST("ntyyap/agmbrv/weather/getWeather.json")
    @FormUrlEncoded
    @JvmSuppressWildcards
    suspend fun postWeatherInfo(
        @HeaderMap headers: Map<String, Any>,
        @FieldMap params: Map<String, Any>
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
