/*
 * Accepts a remote data source parameter but keeps no field or methods.
 */
package app.data.repository

import com.cytaria.calendar.mood.repository.datasource.RemoteDataSource

class MainRepository (mainDatasource: RemoteDataSource){
}
