/*
 * Sends the feedback bean to the remote data source and returns its result; the success branch and
 * the other branch both hand back the same object unchanged.
 */
package app.data.repository

import com.cytaria.calendar.mood.repository.datasource.RemoteDataSource
import com.cytaria.calendar.mood.bean.FeedbackBean
import com.cytaria.calendar.mood.bean.base.ResultData

class FeedbackRepository (feedbackRemoteTDataSource: RemoteDataSource){
    private val remoteDataSource = feedbackRemoteTDataSource

    suspend fun feedback(bean: FeedbackBean) : ResultData<String> {
        return when(val data = remoteDataSource.feedback(bean)){
            is ResultData.Success -> {
                data
            }
            else -> data
        }
    }
}
