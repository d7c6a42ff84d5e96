package com.cytaria.calendar.mood.ui.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

abstract class BaseVMFragment<VM : ViewModel> : BaseFragment() {

    /**
     * Set in onViewCreated. Reading it earlier, e.g. in onCreate, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: VM

    /**
     * The view model is ready and observed before initView and initData run.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mViewModel = initVM()
        startObserve()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * The fragment's own view model from the Koin definitions.
     */
    fun <T : ViewModel> buildViewModel(clazz: KClass<T>, qualifier: Qualifier?, parameters: ParametersDefinition?): T =
        getViewModel(clazz, qualifier, parameters)

    /**
     * 初始化ViewModel
     */
    abstract fun initVM(): VM

    /**
     * 数据监听
     */
    abstract fun startObserve()
}
