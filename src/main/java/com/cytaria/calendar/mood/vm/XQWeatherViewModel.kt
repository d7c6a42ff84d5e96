package com.cytaria.calendar.mood.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.repository.WeatherRepository
import com.cytaria.calendar.mood.bean.base.ResultData
import kotlinx.coroutines.launch

/**
 * 天气ViewModel
 */
class XQWeatherViewModel(private val weatherRepository: WeatherRepository) : ViewModel() {

    // Weather on success, the Exception on failure
    val weatherLiveData = MutableLiveData<Any?>()

    /**
     * Null values are left out, since neither headers nor form fields can carry them.
     */
    fun loadWeather(headers: MutableMap<String, Any?>, params: MutableMap<String, Any?>) {
        viewModelScope.launch {
            when (val result = weatherRepository.getWeatherInfo(noNulls(headers), noNulls(params))) {
                is ResultData.Success -> weatherLiveData.value = result.data
                is ResultData.Error -> weatherLiveData.value = result.exception
                null -> weatherLiveData.value = null
            }
        }
    }

    private fun noNulls(map: MutableMap<String, Any?>): MutableMap<String, Any> {
        val result = mutableMapOf<String, Any>()
        map.forEach { (key, value) -> if (value != null) result[key] = value }
        return result
    }
}
