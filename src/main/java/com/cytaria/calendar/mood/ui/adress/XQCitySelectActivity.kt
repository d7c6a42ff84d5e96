/*
 * Lets the user pick a city to add in one of three ways: by locating the device, by typing a name,
 * or through two paged lists in a ViewPager2. switchTab keeps the tabs matched to the current
 * page. initView reads the launch type, shows any saved located city, asks for permission or
 * starts locating, then wires the tabs, the search list and the buttons. Location results arrive
 * through a java.util.Observer registered on LocationUtils, and it only acts after requestLocation
 * has set isRequLocation. A good fix and a picked search result end the same way: MainActivity
 * starts with CLEAR_TOP, this screen finishes, and a "city_select" MessageEvent is posted on
 * EventBus 100 ms later.
 */
package com.cytaria.calendar.mood.ui.adress

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2

import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.bean.AdressManagerBean
import com.cytaria.calendar.mood.bean.MessageEvent
import com.cytaria.calendar.mood.ui.MainActivity
import com.cytaria.calendar.mood.ui.adress.dialog.XQLocationDialog
import com.cytaria.calendar.mood.ui.adress.dialog.XQRequestLocationPermissionDialog
import com.cytaria.calendar.mood.ui.base.BaseVMActivity
import com.cytaria.calendar.mood.util.CityUtils
import com.cytaria.calendar.mood.util.KeyboardUtils
import com.cytaria.calendar.mood.util.LocationUtils
import com.cytaria.calendar.mood.util.RxUtils
import com.cytaria.calendar.mood.util.StatusBarUtil
import com.cytaria.calendar.mood.util.ToastUtils
import com.cytaria.calendar.mood.util.isInternetAvailable
import com.cytaria.calendar.mood.vm.XQWeatherViewModel
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.xq_activity_city_select.*

import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.getViewModel

import java.util.Observer

/**
 * description 城市选择
 */
class XQCitySelectActivity : BaseVMActivity<XQWeatherViewModel>() {
    //定位弹框
    private var locationDialog: XQLocationDialog? = null

    /**
     * Assigned once in initView. It holds two fragments in tab order: index 0 is the hot city list
     * and index 1 is the level query, matching switchTab and the tab click handlers.
     */
    private lateinit var viewpagerAdapter: XQBaseFragmentAdapter
    /**
     * Only requestLocation sets this flag. Until then the observer ignores every notification, so
     * locating started elsewhere does not update this screen. Nothing here sets it back to false.
     */
    private var isRequLocation: Boolean = false//是否请求了定位

    override fun setLayoutId(): Int {
        return R.layout.xq_activity_city_select
    }

    /**
     * Read from KEY_TYPE in initView, defaulting to TYPE_FROM_HOME when the extra is missing. It
     * is passed to both fragments, and it decides where onBackPressed goes.
     */
    var fromType: Int = TYPE_FROM_HOME
    override fun initData() {

    }

    companion object {
        //从欢迎页进入进行定位
        const val TYPE_FROM_SPLASH = 0

        //从天气进入切换城市
        const val TYPE_FROM_HOME = 1

        /**
         * show() writes this extra. Any other caller must put an Int under this key, or the screen
         * falls back to TYPE_FROM_HOME.
         */
        const val KEY_TYPE = "keyType"

        /**
         * 展示
         *
         * @param context 上下文
         * @param type    0: 表示是从欢迎页进入 1: 表示从天气界面进入
         */
        fun show(context: Context, type: Int) {
            // No flags are added, so the new screen joins the caller's task on top of its back
            // stack.
            val it = Intent(context, XQCitySelectActivity::class.java)
            it.putExtra(KEY_TYPE, type)
            context.startActivity(it)
        }
    }

    //是否已经显示过定位权限请求弹框了
    private var isShowPermissionDialog = false

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, toolbar)
        fromType = intent.getIntExtra(KEY_TYPE, TYPE_FROM_HOME)
        var isInsertLocationCity =
            false //是否已有定位城市
        // Finds the first saved city flagged isLocation and shows its district, or its city when
        // the district is empty. For example, a saved city with district "" and city X shows X. If
        // one is found, the permission prompt below is skipped.
        CityUtils.selectCitys?.let {
            for (savedCity in it) {
                if (savedCity.isLocation) {
                    if (TextUtils.isEmpty(savedCity.district))
                        tvLocationFailed.text = savedCity.city
                    else tvLocationFailed.text = savedCity.district
                    isInsertLocationCity = true
                    break
                }
            }
        }
        //监听定位结果
        LocationUtils.instance.setObserver(observer)


        val fragments: MutableList<Fragment> = mutableListOf()
        // With permission, locating starts on its own only when launched from the splash; from
        // home the user must tap tvStartLocation. Without permission, the request dialog appears
        // only if no located city is saved yet.
        if (checkPermission()) {
            if (fromType == TYPE_FROM_SPLASH) {
                requestLocation()
            }
        } else {
            //如果城市管理中未有定位城市才会弹框请求
            if (!isShowPermissionDialog && !isInsertLocationCity) {
                showLocationPermissionDialog()
            }
        }

        // Styles tab 0 as selected to match the pager's first page.
        switchTab(0)
        val xQHotCityFragment = XQHotCityFragment()
        xQHotCityFragment.fromType = fromType
        fragments.add(xQHotCityFragment)
        val xQCityLevelQueryFragment = XQCityLevelQueryFragment()
        xQCityLevelQueryFragment.fromType = fromType
        fragments.add(xQCityLevelQueryFragment)
        viewpagerAdapter = XQBaseFragmentAdapter(this, supportFragmentManager, fragments)
        vpSelectAddress.adapter = viewpagerAdapter
        // Keeps the tab styling in step with swipes. The tab clicks below only set currentItem and
        // rely on this callback to restyle.
        vpSelectAddress.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                switchTab(position)
            }
        })
        RxUtils.doubleClick(tvHotCity, object : RxUtils.OnEvent {
            override fun onEventClick() {
                vpSelectAddress.currentItem = 0
            }
        })

        RxUtils.doubleClick(tvLevelQuery, object : RxUtils.OnEvent {
            override fun onEventClick() {
                vpSelectAddress.currentItem = 1
            }
        })
        RxUtils.doubleClick(tvCancel, object : RxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })
        // Checks permission again on every tap, so a grant made in system settings takes effect
        // without reopening the screen.
        RxUtils.doubleClick(tvStartLocation, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (checkPermission()) {
                    requestLocation()
                } else {
                    showLocationPermissionDialog()
                }
            }
        })
        /**
         * 搜索地区信息
         */
        rvSearchAddress.layoutManager = LinearLayoutManager(this)
        // First access here creates the lazy adapter.
        rvSearchAddress.adapter = searchAddressAdapter
        searchAddressAdapter.setEmptyView(R.layout.map_empty_layout)

        // Drops a tap that comes within 2000 ms of the last accepted one. For example, taps at 0
        // ms and 1500 ms add one city, and a tap at 2500 ms is accepted again. isClick is cleared
        // before the work below runs.
        searchAddressAdapter.setOnItemClickListener { adapter, view, position ->
            if (isClick){
                return@setOnItemClickListener
            }
            isClick = true
            //防双击
            if (System.currentTimeMillis() - clickTime < 2000) {
                isClick = false
                return@setOnItemClickListener
            }
            clickTime = System.currentTimeMillis()
            isClick = false
            val itemData = adapter.data[position] as AdressManagerBean
            // Rejects the pick when exactly 10 cities are saved or when a saved city has the same
            // code. TextUtils.equals treats two null codes as equal.
            val cityList = CityUtils.selectCitys
            if (cityList.size == 10) {
                ToastUtils.showLong("最多只能添加10个城市")
                return@setOnItemClickListener
            }
            var isSaved = false
            for (savedCity in cityList) {
                if (TextUtils.equals(itemData.code, savedCity.code)) {
                    isSaved = true
                }
            }
            if (isSaved) {
                ToastUtils.showLong("当前城市已存在")
                return@setOnItemClickListener
            }
            // The city is inserted before the delayed post. The event carries the picked cityId,
            // where a location fix posts the constant 1.
            CityUtils.insertCity(itemData)
            mHandler.postDelayed(
                {
                    EventBus.getDefault().post(MessageEvent(itemData.cityId, "city_select"))
                }, 100
            )
            // CLEAR_TOP brings back an existing MainActivity and removes the activities above it.
            // finish() also closes this screen when MainActivity was not in the stack.
            var mIntent = Intent(this, MainActivity::class.java)
            mIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(mIntent)
            finish()
        }
        etAddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Every change reruns the search over the whole text. Empty text hides the list. A
            // lone generic word such as 中国 or 省 only shows a toast and leaves the earlier results
            // on screen. Anything else sets the adapter's searchText and replaces the list with
            // the matches from CityUtils.getCitesByName.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s.toString())) {
                    rvSearchAddress.visibility = View.GONE
                } else if ("中国" == s.toString() || "省" == s.toString() || "市" == s.toString() || "区" == s.toString() || "县" == s.toString()) {
                    ToastUtils.showLong("请输入具体城市名称")
                } else {
                    // Set before the new list is given to the adapter, so rows bound from that
                    // list see the current query.
                    searchAddressAdapter.searchText = s.toString()
                    rvSearchAddress.visibility = View.VISIBLE
                    val searchAddress = CityUtils.getCitesByName(s.toString())
                    setNewAddressList(searchAddress)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    var isClick=false
    //定位监听观察
    private val observer = Observer { o, arg ->
        if (!isRequLocation) {
            // Notifications that come before requestLocation has run are ignored.
            return@Observer
        }
        // Casts the Observable to LocationUtils to read its latest result; arg is not used. State
        // 1 counts as success, and any other state goes to updateLocationFailed.
        val aMapLocation = (o as LocationUtils).city
        if (aMapLocation.state == 1) {//定位成功
            // Read before updateLocation, so it shows whether a located city existed before this
            // fix. It is passed on as isHasCurrentLocation.
            val locationCity = CityUtils.queryLocationCity()
            if (TextUtils.isEmpty(aMapLocation.district))
                tvLocationFailed.text = aMapLocation.city
            else tvLocationFailed.text = aMapLocation.district
            //更新定位信息
            when (CityUtils.updateLocation(aMapLocation)) {
                0 -> {
                    // 0: the fix is good but 10 cities are already saved
                    ToastUtils.showLong("最多只能添加10个城市")
                    // Only closes the dialog. The screen stays open so the user can pick a city by
                    // hand.
                    locationDialog?.dismissAllowingStateLoss()
                }

                1 -> {
                    // This overrides the text set a few lines above. Like it, it prefers district
                    // and falls back to city when district is null or empty, then to "".
                    tvLocationFailed.text = aMapLocation.district?.ifEmpty { null } ?: aMapLocation.city ?: ""
                    // Result 1 leaves the screen through showLocationSuccessDialog.
                    showLocationSuccessDialog(
                        aMapLocation.district?.ifEmpty { null } ?: aMapLocation.city ?: "",
                        locationCity != null
                    )
                }

                2 -> {
                    // Result 2 updates the dialog but keeps the screen open and posts no event.
                    // Any other result does nothing.
                    locationDialog?.setState(2)
                }

                else -> {}
            }
        } else {
            updateLocationFailed()
        }
    }

    /**
     * 上一次点击的时间
     */
    private var clickTime: Long = 0

    //定位权限请求弹窗
    private fun showLocationPermissionDialog() {
        // Only initView reads this flag. tvStartLocation shows the dialog whatever its value.
        isShowPermissionDialog = true
        val requestLocation = XQRequestLocationPermissionDialog()
        requestLocation.setOnLocationDialogClickListener(object :
            XQRequestLocationPermissionDialog.OnLocationDialogClickListener {
            override fun onLocationDialogCancel() {
                // Cancel only shows the refusal toast, and the user can still pick a city by hand.
                onPermissionFail()
            }

            override fun onLocationDialogConfirm() {
                requestPermission(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            }

        })
        // Shown with an empty tag, so nothing looks it up again by tag.
        requestLocation.show(supportFragmentManager, "")
    }

    /**
     * 根据条件 处理tab的逻辑switch
     */
    private fun switchTab(type: Int) {
        //热门城市：选中时高亮并显示小横线
        tvHotCity.setTextColor(if (type == 0) Color.parseColor("#4F9AFF") else Color.BLACK)
        // The selected tab gets blue text, full opacity, 17sp and a visible underline. The
        // unselected tab gets black text, half opacity, 16sp and no underline. A type other than 0
        // or 1 styles both tabs as unselected.
        tvHotCity.alpha = if (type == 0) 1f else 0.5f
        tvHotCity.textSize = if (type == 0) 17f else 16f
        viewHotCity.visibility = if (type == 0) View.VISIBLE else View.GONE
        //地市选择：选中时高亮并显示小横线
        tvLevelQuery.setTextColor(if (type == 1) Color.parseColor("#4F9AFF") else Color.BLACK)
        tvLevelQuery.alpha = if (type == 1) 1f else 0.5f
        tvLevelQuery.textSize = if (type == 1) 17f else 16f
        viewLevelQuery.visibility = if (type == 1) View.VISIBLE else View.GONE
    }


    //权限授予回调
    private fun onPermissionSuccess() {
        // Reached only when all requested permissions are granted.
        requestLocation()
    }

    //权限拒绝回调
    private fun onPermissionFail() {
        ToastUtils.showLong("您已取消自动定位，请手动选择城市")
    }

    private fun requestLocation() {
        // The dialog comes first. Then the flag that opens the observer gate is set, and only then
        // does locating start, so a result delivered during startLocation is not dropped.
        showLocationDialog()
        isRequLocation = true
        LocationUtils.instance.startLocation()
    }

    fun showLocationDialog() {
        // One dialog instance is reused across requests, so the observer's later setState calls
        // reach the dialog on screen.
        if (locationDialog == null) {
            locationDialog = XQLocationDialog()
        }
        locationDialog?.show(supportFragmentManager, "")
    }

    //    跳转到应用详情设置页
    private fun toSetting() {
        // Opens this app's details page in system settings. Nothing is checked again on return; a
        // later tap on tvStartLocation checks permission again.
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    //    开启GPS定位
    private fun toSystemGPS() {
        // Reuses the permission prompt dialog to ask the user to turn on GPS. Confirm opens the
        // location source settings with request code 999, which onActivityResult handles.
        val requestLocation = XQRequestLocationPermissionDialog()
        requestLocation.setOnLocationDialogClickListener(object :
            XQRequestLocationPermissionDialog.OnLocationDialogClickListener {
            override fun onLocationDialogCancel() {
                ToastUtils.showLong("请手动选择城市")
            }

            override fun onLocationDialogConfirm() {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivityForResult(intent, 999)
            }
        })
        requestLocation.show(supportFragmentManager, "")
    }

    /**
     * 隐藏软键盘
     */
    override fun finish() {
        // currentFocus can be null, so a throwaway View is passed instead. Because finish is
        // overridden, every way out of the screen, including after a selection, hides the
        // keyboard.
        KeyboardUtils.hideSoftInput(currentFocus ?: View(this))
        super.finish()
    }

    /**
     * 检查是否已经授予定位权限
     */
    private fun checkPermission() = hasPermissions(
        Manifest.permission.ACCESS_COARSE_LOCATION,//粗略定位
        Manifest.permission.ACCESS_FINE_LOCATION,//精准定位
        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    )

    /**
     * 判断是否未授予对应的权限
     */
    private fun isPermissionDenied(permission: String): Boolean {
        // Compares against PERMISSION_DENIED, so any other result counts as granted.
        return ContextCompat.checkSelfPermission(this, permission) ==
                PackageManager.PERMISSION_DENIED
    }

    /**
     * 判断是否授予了对应的权限
     *
     * @param permissions 权限列表
     * @return true or false
     */
    fun hasPermissions(vararg permissions: String): Boolean {
        // Returns false at the first denied permission. An empty argument list returns true.
        for (permission in permissions) {
            if (isPermissionDenied(permission)) return false
        }
        return true
    }

    //申请权限
    @SuppressLint("CheckResult")
    fun requestPermission(vararg permissions: String?) {
        // The vararg argument is ignored, and the same three permissions are always requested.
        // One combined answer: located once when all are granted, one failure or settings page
        // otherwise.
        RxPermissions(this)
            .requestEachCombined(
                Manifest.permission.ACCESS_COARSE_LOCATION,//粗略定位
                Manifest.permission.ACCESS_FINE_LOCATION,//精准定位
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
            )
            .subscribe { permission ->
                when {
                    // requestEachCombined emits one Permission, granted only when all three are
                    // granted. shouldShowRequestPermissionRationale is true when at least one
                    // denied permission can still be asked for again.
                    permission.granted -> {
                        // 权限通过
                        onPermissionSuccess()
                    }

                    else -> {
                        //拒绝但未选择“不再提示”时提示，否则跳转设置页
                        if (permission.shouldShowRequestPermissionRationale) onPermissionFail() else toSetting()
                    }
                }

            }
    }

    /**
     * Created lazily on first use in initView and kept for the life of the screen.
     */
    private val searchAddressAdapter: XQSearchCityAdapter by lazy {
        XQSearchCityAdapter(
            R.layout.xq_recycle_item_search_address
        )
    }

    fun setNewAddressList(addressList: List<AdressManagerBean>) {
        // Replaces the shown results with the given list. The empty view set in initView shows
        // when the list is empty.
        searchAddressAdapter.setNewInstance(addressList as MutableList<AdressManagerBean>?)
    }

    override fun startObserve() {
    }

    /**
     * Bound to the main looper, so the delayed EventBus posts run on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * 定位成功回调
     *
     * @param address
     */
    fun showLocationSuccessDialog(address: String, isHasCurrentLocation: Boolean) {
        // Shows the address in the dialog, then leaves the same way as a picked search result, but
        // the event carries 1 instead of a cityId.
        locationDialog?.setState(2, address)
        mHandler.postDelayed(
            {
                EventBus.getDefault().post(MessageEvent(1, "city_select"))
            }, 100
        )
        var mIntent = Intent(this, MainActivity::class.java)
        mIntent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(mIntent)
        finish()
    }

    /**
     * 定位失败回调
     */
    fun updateLocationFailed() {
        // Network is checked first; without it, the GPS state is not examined. With network and
        // GPS on, only the failure text is shown. With GPS off, the user is also offered the
        // location settings. In every case the dialog moves to state 3.
        if (isInternetAvailable()) {
            if (isGps()) {
                tvLocationFailed.text = "定位失败"
            } else {
                tvLocationFailed.text = "GPS未打开"
                //开启
                ToastUtils.showLong("请打开系统定位开关")
                toSystemGPS()
            }
        } else {
            tvLocationFailed.text = "无网络连接"
            ToastUtils.showLong("请连接网络")
        }
        locationDialog?.setState(3)
    }

    //    判断GPS是否打开
    private fun isGps(): Boolean {
        // 获取locationManager
        val locationManager: LocationManager =
            getSystemService(LOCATION_SERVICE) as LocationManager

        // Checks only the GPS provider, so a device that has only network location enabled still
        // counts as GPS off.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    //初始化vm与布局文件
    override fun initVM(): XQWeatherViewModel =
        getViewModel(XQWeatherViewModel::class)

    override fun onBackPressed() {
        // The observer is removed here and, for the other ways out (a selection then finish()),
        // in onDestroy.
        LocationUtils.instance.deleteObserver(observer)
        //从欢迎页进入时返回主页
        if (fromType == TYPE_FROM_SPLASH) {
            // From the splash, MainActivity gets the extras tag=splash and fromTag=1 and is
            // brought forward with CLEAR_TOP. From home, XQCityManagerActivity opens instead.
            var mIntent = Intent(this, MainActivity::class.java)
            mIntent.putExtra("tag", "splash")
            mIntent.putExtra("fromTag", 1)
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(mIntent)
            finish()
        } else {
            startActivity(
                Intent(
                    this, XQCityManagerActivity::class
                        .java
                )
            )
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Handlers posted on mHandler run the EventBus post 100 ms after insertCity or a location
        // success, which is after finish(). A finishing screen keeps them, so that "city_select"
        // post still reaches MainActivity when the activity is destroyed within the 100 ms.
        if (!isFinishing) mHandler.removeCallbacksAndMessages(null)
        LocationUtils.instance.deleteObserver(observer)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 999 is the code toSystemGPS uses. The result code is ignored and GPS is read again;
        // locating restarts only if GPS is now on.
        if (requestCode == 999) {
            if (isGps()) {
                requestLocation()
            }
        }
    }
}
