package app.data.repository

import com.cytaria.calendar.mood.repository.datasource.RemoteDataSource
import com.cytaria.calendar.mood.bean.base.ResultData
import com.cytaria.calendar.mood.bean.weather.Weather

class WeatherRepository (weatherRemoteTDataSource: RemoteDataSource){
    private val remoteDataSource = weatherRemoteTDataSource

    /**
     * A null map is sent as an empty one. Both branches return the data source's result unchanged.
     */
    suspend fun getWeatherInfo(headers: MutableMap<String, Any>?, params: MutableMap<String, Any>?):ResultData<Weather>? = when(val data = remoteDataSource.getWeatherInfo(headers.orEmpty(), params.orEmpty())){
        is ResultData.Success -> data

        else -> data
    }
}
