/*
 * Shows a vertical list of TimeParameterBean items passed in through actionStart, with a back icon
 * that closes the screen. actionStart puts the list into the companion field mData and into the
 * Intent as extra "data". initData then reads that extra, overwrites mData with it and gives it to
 * an XQHourYJAdapter on the rcv_hour RecyclerView.
 */
package com.cytaria.calendar.mood.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.adapter.XQHourYJAdapter
import com.cytaria.calendar.mood.bean.TimeParameterBean
import com.cytaria.calendar.mood.ui.base.BaseActivity
import com.cytaria.calendar.mood.util.StatusBarUtil

class XQHourYJDetailActivity : BaseActivity() {

    override fun initData() {
        // If the layout has no rcv_hour view, initData stops here and no adapter is attached.
        var mRcvHour: RecyclerView = findViewById(R.id.rcv_hour) ?: return
        var mAdapter = XQHourYJAdapter()
        mRcvHour.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRcvHour.adapter = mAdapter
        mData = intent.getSerializableExtra("data") as ArrayList<TimeParameterBean>?
        mAdapter.setNewInstance(mData)
    }

    override fun initView(savedInstanceState: Bundle?) {
        val mRlTop = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarUtil.setPaddingSmart(this, mRlTop)
        StatusBarUtil.darkMode(this, false)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun setLayoutId(): Int {
        return 2131492900
    }

    companion object {
        /**
         * One field shared by all instances and by actionStart, holding whichever list was stored
         * last.
         */
        private var mData: ArrayList<TimeParameterBean>? = null
        /**
         * The list rides in the Intent extras, so initData reads it back even when the screen is
         * recreated after the process was killed.
         */
        fun actionStart(context: Context, mDataList: ArrayList<TimeParameterBean>?) {
            var intent = Intent(context, XQHourYJDetailActivity::class.java)
            // Set before startActivity, so mData already holds the list before the new screen
            // reads the extra.
            mData = mDataList
            intent.putExtra("data", mDataList)
            context.startActivity(intent)
        }
    }


}
