/*
 * Lets the user drill down through a three-column grid of provinces, then cities, then districts
 * loaded from CityUtils, and add the picked district to the saved city list. The nullable province
 * and city fields record the current level. Every loader swaps the adapter's data and then calls
 * setTitleInfo so the header matches. Picking a district checks the ten-city limit and duplicate
 * codes, inserts the entry, posts a delayed city_select event and returns to MainActivity. The
 * back-level button clears the deepest chosen field and reloads the level above.
 */
package com.cytaria.calendar.mood.ui.adress

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.bean.AdressBean
import com.cytaria.calendar.mood.bean.AdressManagerBean
import com.cytaria.calendar.mood.bean.MessageEvent
import com.cytaria.calendar.mood.ui.MainActivity
import com.cytaria.calendar.mood.ui.base.BaseFragment
import com.cytaria.calendar.mood.util.CityUtils
import com.cytaria.calendar.mood.util.ObjectUtils
import com.cytaria.calendar.mood.util.RxUtils
import com.cytaria.calendar.mood.util.SizeUtils
import com.cytaria.calendar.mood.util.ToastUtils
import com.widget.library.recycler.decoration.SpaceItemDecoration
import kotlinx.android.synthetic.main.fragment_address_meneger.*
import org.greenrobot.eventbus.EventBus

class XQCityLevelQueryFragment : BaseFragment() {


    var fromType = 0
    private var isClick = false;
    /**
     * Time of the last accepted click; rejected taps leave it unchanged, so the one-second window
     * always counts from the last accepted tap.
     */
    private var clickTime: Long = 0
    /**
     * Main-looper handler used to post the city_select event after a short delay.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    private val adapter: XQCityLevelQueryAdapter by lazy { XQCityLevelQueryAdapter(R.layout.item_address_select) }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_address_meneger
    }

    override fun initView() {
        tvAddressInfo.visibility = View.GONE
        tvGoBackUpOneLevel.visibility = View.GONE
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.addItemDecoration(SpaceItemDecoration(SizeUtils.dp2px(6f)))
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            if (isClick) {
                return@setOnItemClickListener
            }
            isClick = true

            // ignore clicks that come within one second of the last one
            if (System.currentTimeMillis() - clickTime < 1000) {
                isClick = false
                return@setOnItemClickListener
            }
            clickTime = System.currentTimeMillis()
            isClick = false


            // The level comes from the fields: with no province the tapped item is a province,
            // with a province but no city it is a city, and with both set it is a district.
            val bean = adapter.data[position] as AdressBean
            if (ObjectUtils.isEmpty(province)) {
                getCityList(bean)
            } else if (ObjectUtils.isEmpty(city)) {
                getDistrict(bean)
            } else {
                // The limit check at size 10 runs before insertCity is tried, and existing entries
                // are matched by code so the same district cannot be stored twice.
                val selectCitys = CityUtils.selectCitys
                if (selectCitys.size == 10) {
                    ToastUtils.showLong("最多只能添加10个城市")
                    return@setOnItemClickListener
                }
                var hasTheCity = false//已经存在的城市
                for (cityBean in selectCitys) {
                    if (TextUtils.equals(bean.code, cityBean.code)) {
                        hasTheCity = true
                    }
                }
                if (hasTheCity) {
                    ToastUtils.showLong("当前城市已存在")
                    return@setOnItemClickListener
                }

                // The entry takes the enclosing city's name plus the district's code, with
                // province and district names filled in afterwards; city and province are non-null
                // here because this branch is reached only once both are set.
                val addressManagerBean =
                    AdressManagerBean(city!!.name!!, bean.code!!)
                addressManagerBean.province = province!!.getName()
                addressManagerBean.district = bean.name!!

                val insertCity = CityUtils.insertCity(addressManagerBean)
                if (insertCity) {
                    // The event carrying the new entry's cityId and the tag city_select is posted
                    // 100 ms later, after the MainActivity restart below has been requested.
                    mHandler.postDelayed({
                        EventBus.getDefault()
                            .post(MessageEvent(addressManagerBean.cityId, "city_select"))
                    }, 100)
                    // CLEAR_TOP brings back an existing MainActivity and removes activities above
                    // it, and then the host activity is finished.
                    startActivity(Intent(activity, MainActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    })
                    activity?.finish()
                } else {
                    ToastUtils.showLong("最多只能添加10个城市")
                }
            }

        }

        // Back-level taps are routed through RxUtils.doubleClick to backupOneLevel.
        RxUtils.doubleClick(tvGoBackUpOneLevel, object : RxUtils.OnEvent {
            override fun onEventClick() {
                backupOneLevel()
            }
        }, 1)

        // The grid starts at the province level because both fields are still null.
        getProvince()

    }


    /**
     * Drill-down state: both null shows provinces, only province set shows its cities, and both
     * set shows that city's districts; city is set only while province is set.
     */
    private var province: AdressBean? = null
    private var city: AdressBean? = null
    /**
     * With a city chosen it clears the city and reloads that province's cities; otherwise it
     * clears the province and reloads all provinces.
     */
    private fun backupOneLevel() {
        Log.i("LocationUtils", "" + (province!!.name ?: ""))
        if (ObjectUtils.isEmpty(province)) {
            return
        }
        if (ObjectUtils.isNotEmpty(city)) {
            city = null
            getCityList(province!!)
        } else if (ObjectUtils.isNotEmpty(province)) {
            province = null
            getProvince()
        }

    }

    /**
     * Stores the tapped province before setTitleInfo runs so the header shows it; the district
     * branch later reads this stored value.
     */
    private fun getCityList(province: AdressBean) {
        val citys: MutableList<AdressBean> = CityUtils.getCitys(province.code!!)
        this.province = province
        adapter.setNewInstance(citys)
        setTitleInfo()
    }


    private fun getDistrict(city: AdressBean) {
        val district: MutableList<AdressBean> = CityUtils.getDistricts(city.code!!)
        this.city = city
        adapter.setNewInstance(district)
        setTitleInfo()
    }

    /**
     * Does not clear province itself; backupOneLevel nulls it first so the header hides.
     */
    private fun getProvince() {
        val province: MutableList<AdressBean> = CityUtils.getProvince()
        adapter.setNewInstance(province)
        setTitleInfo()
    }

    /**
     * The header is hidden at province level; otherwise it joins the names with 、, so with
     * province P and no city it reads P、.
     */
    private fun setTitleInfo() {
        if (ObjectUtils.isEmpty(province)) {
            tvAddressInfo.visibility = View.GONE
            tvGoBackUpOneLevel.visibility = View.GONE
        } else {
            tvAddressInfo.visibility = View.VISIBLE
            tvGoBackUpOneLevel.visibility = View.VISIBLE
            val titleInfo = (province?.name ?: "") + "、" + (city?.name ?: "")
            tvAddressInfo.text = titleInfo
        }
    }

    override fun initData() {
    }


}
