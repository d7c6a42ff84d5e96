/*
 * Gives fragments a fixed setup order. onCreateView inflates the layout from setLayoutResId
 * without attaching it to the container. onViewCreated then calls initView before initData, so
 * loading data can rely on the views already being set up.
 */
package com.cytaria.calendar.mood.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(setLayoutResId(), container, false)

    /**
     * The view exists by now, so initView may look up its children.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    /**
     * 加载布局
     */
    abstract fun setLayoutResId(): Int

    /**
     * 初始化控件
     */
    abstract fun initView()

    /**
     * 初始化数据
     */
    abstract fun initData()
}
