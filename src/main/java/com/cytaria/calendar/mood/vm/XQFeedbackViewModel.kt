package com.cytaria.calendar.mood.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.repository.FeedbackRepository
import com.cytaria.calendar.mood.bean.FeedbackBean
import com.cytaria.calendar.mood.bean.base.ResultData
import kotlinx.coroutines.launch

/**
 * 反馈ViewModel
 */
class XQFeedbackViewModel(private val feedbackRepository: FeedbackRepository) : ViewModel() {

    // The server's answer to the last feedback sent
    val feedbackLiveData = MutableLiveData<ResultData<String>>()

    fun feedback(bean: FeedbackBean) {
        viewModelScope.launch {
            feedbackLiveData.value = feedbackRepository.feedback(bean)
        }
    }
}
