package com.cytaria.calendar.mood.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel

abstract class BaseVMActivity<VM : ViewModel> : BaseActivity() {

    /**
     * Null until initActivity runs, and still null if initVM returns null. Subclasses reach it
     * with ?.
     */
    protected var mViewModel: VM? = null

    /**
     * The view model is ready and observed before the views and data are set up.
     */
    override fun initActivity(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        startObserve()
        super.initActivity(savedInstanceState)
    }

    /**
     * 初始化ViewModel
     */
    abstract fun initVM(): VM?

    /**
     * 数据监听
     */
    abstract fun startObserve()
}
