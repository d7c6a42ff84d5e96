package app.data.repository

import u7c72u8836u9c45u77e1.u9f98u9c45u7c72u7cf4u8c9cu9c45.u8836u9c45u9f15.u8836u9c45u9f15.u7c72u8836u9c45u77e1.u7c72u8836u9c45u77e1.RemoteDataSource
import com.cytaria.calendar.mood.bean.base.ResultData
import com.cytaria.calendar.mood.bean.weather.Weather

class WeatherRepository (weatherRemoteTDataSource: RemoteDataSource){
    private val remoteDataSource = weatherRemoteTDataSource

    /**
     * The params are forwarded as given and may be null. A null result falls to the else branch
     * and is returned as null.
     */
    suspend fun getWeatherInfo(param1: MutableMap<String, Any>?, param2: MutableMap<String, Any>?):ResultData<Weather>? = when(val data = remoteDataSource.getWeatherInfo(param1, param2)){
        is ResultData.Success -> data

        else -> data
    }
}
