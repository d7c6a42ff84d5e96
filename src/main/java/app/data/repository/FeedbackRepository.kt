package app.data.repository

import u7c72u8836u9c45u77e1.u9f98u9c45u7c72u7cf4u8c9cu9c45.u8836u9c45u9f15.u8836u9c45u9f15.u7c72u8836u9c45u77e1.u7c72u8836u9c45u77e1.RemoteDataSource
import com.cytaria.calendar.mood.bean.FeedbackBean
import com.cytaria.calendar.mood.bean.base.ResultData

class FeedbackRepository (feedbackRemoteTDataSource: RemoteDataSource){
    private val remoteDataSource = feedbackRemoteTDataSource

    suspend fun feedback(bean: FeedbackBean) : ResultData<String> {
        // Both branches return the data source's result unchanged, failures included.
        return when(val data = remoteDataSource.feedback(bean)){
            is ResultData.Success -> {
                data
            }
            else -> data
        }
    }
}
