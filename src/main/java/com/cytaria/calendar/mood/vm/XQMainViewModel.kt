package com.cytaria.calendar.mood.vm

import androidx.lifecycle.ViewModel
import app.data.repository.MainRepository

/**
 * 主页ViewModel
 */
class XQMainViewModel(private val mainRepository: MainRepository) : ViewModel()
