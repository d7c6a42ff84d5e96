/*
 * Shows a three-column grid of hot cities and adds the tapped one to the saved city list held in
 * CityUtils. A tap passes a 2-second repeat guard, a 10-city cap and a duplicate-code check before
 * CityUtils.insertCity runs. After a successful insert, a delayed EventBus message carries the
 * city id, and MainActivity is restarted on top of a cleared stack. The grid is filled from
 * CityUtils.hotCites during initView. mHandler is shared by the click path and onDestroy, which
 * drops pending posts unless the activity is finishing.
 */
package com.cytaria.calendar.mood.ui.adress

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.bean.AdressManagerBean
import com.cytaria.calendar.mood.bean.MessageEvent
import com.cytaria.calendar.mood.ui.MainActivity
import com.cytaria.calendar.mood.ui.base.BaseFragment
import com.cytaria.calendar.mood.util.CityUtils
import com.cytaria.calendar.mood.util.SizeUtils
import com.cytaria.calendar.mood.util.StringUtils
import com.cytaria.calendar.mood.util.ToastUtils
import com.widget.library.recycler.decoration.SpaceItemDecoration
import org.greenrobot.eventbus.EventBus

class XQHotCityFragment : BaseFragment() {
    /**
     * Set by callers; the code shown never reads it.
     */
    var fromType = 0
    /**
     * Time of the last tap that got past the repeat guard; 0 lets the very first tap through.
     */
    private var clickTime = 0L
    private var isClick = false

    override fun setLayoutResId(): Int {
        return R.layout.fragment_city_search
    }
    
    override fun initData() {

    }

    override fun initView() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context,3)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SpaceItemDecoration(SizeUtils.dp2px(8f)))
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // The same lazy adapter is both attached to the RecyclerView and given this listener, so
        // taps map directly to adapter.data.
        adapter.setOnItemClickListener { adapter, view, position ->
            //                防重点击
            if (isClick) {
                return@setOnItemClickListener
            }
            isClick = true
            // A tap within 2000 ms of the last accepted one is dropped. For example, taps at t=0
            // and t=1500 ms keep only the first, while a tap at t=2100 ms is handled.
            if (System.currentTimeMillis() - clickTime < 2000) {
                isClick = false
                return@setOnItemClickListener
            }
            // The time is recorded before the cap and duplicate checks, so a tap rejected by those
            // checks still starts a new 2-second window.
            clickTime = System.currentTimeMillis()
            isClick = false
            //                2s内不会连续点击,重复添加

            var bean = adapter.data[position] as AdressManagerBean
            var selectCitys = CityUtils.selectCitys
            // Exactly 10 saved cities blocks adding; a later insertCity failure shows the same
            // message.
            if (selectCitys.size == 10) {
                ToastUtils.showLong("最多只能添加10个城市")
                return@setOnItemClickListener
            }
            var isAdd = false
            // Cities match by code, not by name, and the loop keeps scanning after a match.
            for (adressManagerBean in selectCitys) {
                if (TextUtils.equals(bean.code,adressManagerBean.code)){
                    isAdd = true
                }
            }
            if (isAdd){
                ToastUtils.showLong("当前城市已存在")
                return@setOnItemClickListener
            }
            val insertCity = CityUtils.insertCity(bean)
            if (insertCity){
                // The event is posted 100 ms later on the main looper; onDestroy keeps it when the
                // screen is finishing, so it is sent even if the fragment is destroyed first.
                mHandler.postDelayed({
                    EventBus.getDefault().post(MessageEvent(bean.cityId, "city_select"))
                },100)
                // CLEAR_TOP with NEW_TASK brings MainActivity back on top, and finishing this host
                // activity keeps it from staying on the stack.
                val intent = Intent(activity, MainActivity::class.java)
                intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                activity?.finish()
            }else{
                ToastUtils.showLong("最多只能添加10个城市")
            }

        }
        val hotCites = CityUtils.hotCites
        // With a null or empty hot list the adapter keeps its current, initially empty, data.
        if (hotCites != null && hotCites.size>0){
            adapter.setNewInstance(hotCites as MutableList<AdressManagerBean>)

        }
    }
    private val adapter: HotCityAdapter by lazy {HotCityAdapter(R.layout.layout_item_hot_city_city)}

    /**
     * 热门城市
     */
    class HotCityAdapter(layoutResId: Int) : BaseQuickAdapter<AdressManagerBean, BaseViewHolder>(layoutResId) {

        override fun convert(holder: BaseViewHolder, item: AdressManagerBean) {
            if (!StringUtils.isEmpty(item.city)) {
                // A name longer than 5 characters is cut to its first 2. A 6-character name shows
                // 2 characters, and a 5-character name shows in full.
                if (item.city!!.length > 5) {
                    val substring = item.city!!.substring(0, 2)
                    holder.setText(R.id.cityName, substring)
                } else {
                    holder.setText(R.id.cityName, item.city)
                }
            }
            val cityName = holder.getView<TextView>(R.id.cityName)
            // The cell is marked selected when CityUtils finds a saved city for this code, so the
            // layout can style cities that are already added.
            cityName.isSelected = !TextUtils.isEmpty(CityUtils.findCityManagerById(item.code))
        }
    }


    private  val mHandler = Handler(Looper.getMainLooper())
    override fun onDestroy() {
        super.onDestroy()
        // A null activity also counts as not finishing, so pending posts are removed.
        if (activity?.isFinishing != true) mHandler.removeCallbacksAndMessages(null)
    }
}
