package app.data.repository

import u7c72u8836u9c45u77e1.u9f98u9c45u7c72u7cf4u8c9cu9c45.u8836u9c45u9f15.u8836u9c45u9f15.u7c72u8836u9c45u77e1.u7c72u8836u9c45u77e1.RemoteDataSource

/**
 * Takes a data source but keeps no reference and has no members.
 */
class MainRepository (mainDatasource: RemoteDataSource){
}
