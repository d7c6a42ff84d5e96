/*
 * Shows a fixed, six-row air quality index scale in a vertical list. The base class calls initView
 * first, which sets the list's layout manager, then initData, which fills mData and hands it to
 * the adapter. mData is filled once when the screen is created and is not changed afterward.
 */
package com.cytaria.calendar.mood.ui.air

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.adapter.XQAQIIndexAdapter
import com.cytaria.calendar.mood.bean.AQIBean
import com.cytaria.calendar.mood.ui.base.BaseActivity
import com.cytaria.calendar.mood.util.StatusBarUtil
import java.util.ArrayList

/**
 * 空气质量指数
 */
class XQAQIIndexActivity : BaseActivity() {
    private val mData = ArrayList<AQIBean>()

    // The adapter's list setter is internal to the adapter library
    @Suppress("INVISIBLE_SETTER", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    override fun initData() {
        // Rows go in ascending band order, 0-50 through 301-500, and the list shows them in that
        // order. Each row pairs a range label with a text looked up through resources.getString
        // and a second integer.
        mData.add(AQIBean("0-50优", resources.getString(2131755052), 2131558412))
        mData.add(AQIBean("51-100良", resources.getString(2131755055), 2131558415))
        mData.add(AQIBean("101-150轻度污染", resources.getString(2131755054), 2131558414))
        mData.add(AQIBean("151-200中度污染", resources.getString(2131755051), 2131558410))
        mData.add(AQIBean("201-300重度污染", resources.getString(2131755050), 2131558409))
        mData.add(AQIBean("301-500严重污染", resources.getString(2131755053), 2131558413))
        val adapter: BaseQuickAdapter<AQIBean, BaseViewHolder> = XQAQIIndexAdapter()
        findViewById<RecyclerView>(R.id.rcv_aqi_index).adapter = adapter
        adapter.data = mData
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_aqi_index_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // This runs in initView, before initData attaches the adapter, so the list already has a
        // layout manager when the rows arrive.
        findViewById<RecyclerView>(R.id.rcv_aqi_index).layoutManager = LinearLayoutManager(this, OrientationHelper.VERTICAL, false)
    }

    override fun setLayoutId(): Int = 2131492896
}
