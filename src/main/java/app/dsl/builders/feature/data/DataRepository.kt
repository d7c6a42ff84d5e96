package app.dsl.builders.feature.data

import app.data.repository.WeatherRepository

/**
 * The repository the data module builds from the data source: the weather repository.
 */
typealias DataRepository = WeatherRepository
