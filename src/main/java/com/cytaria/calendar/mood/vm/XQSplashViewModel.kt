package com.cytaria.calendar.mood.vm

import androidx.lifecycle.ViewModel
import app.data.repository.SplashRepository

/**
 * 启动页ViewModel
 */
class XQSplashViewModel(private val splashRepository: SplashRepository) : ViewModel()
