package app.dsl.builders.feature.data.source

import com.cytaria.calendar.mood.repository.datasource.RemoteDataSource

/**
 * The data source every repository reads: the server.
 */
typealias DataSource = RemoteDataSource
