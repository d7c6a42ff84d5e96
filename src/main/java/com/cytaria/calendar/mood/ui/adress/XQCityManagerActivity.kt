/*
 * Manages the user's saved cities: it shows the list held in CityUtils.selectCitys, lets the user
 * set the default city, delete cities, reorder them by dragging in edit mode, or pick one, and
 * also links to settings, feedback and an update check. CityUtils is the store: setData reloads
 * the adapter from it after each successful change, and drag moves write the adapter's list back
 * to it. Picking a city, or leaving after an edit, sends an EventBus city event shortly after
 * finish(), and the flags change and isDefoultChange decide which event goes out. The update
 * check's job and dialog are kept in fields so onDestroy can stop them.
 */
package com.cytaria.calendar.mood.ui.adress

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.api.NEW_URL
import com.cytaria.calendar.mood.api.XQRetrofitClient
import com.cytaria.calendar.mood.bean.AdressManagerBean
import com.cytaria.calendar.mood.bean.MessageEvent
import com.cytaria.calendar.mood.bean.UpdateInfoBean
import com.cytaria.calendar.mood.bean.UpdateRequest
import com.cytaria.calendar.mood.dialog.XQNewVersionDialog
import com.cytaria.calendar.mood.ui.base.BaseVMActivity
import com.cytaria.calendar.mood.ui.mine.XQFeedbackActivity
import com.cytaria.calendar.mood.ui.mine.XQProtectActivity
import com.cytaria.calendar.mood.util.AppSizeUtils
import com.cytaria.calendar.mood.util.AppUtils
import com.cytaria.calendar.mood.util.ChannelUtil
import com.cytaria.calendar.mood.util.CityUtils
import com.cytaria.calendar.mood.util.RxUtils
import com.cytaria.calendar.mood.util.StatusBarUtil
import com.cytaria.calendar.mood.util.ToastUtils
import com.cytaria.calendar.mood.vm.XQWeatherViewModel
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.Collections

class XQCityManagerActivity : BaseVMActivity<XQWeatherViewModel>() {

    /**
     * Created lazily on first use in initView; that one instance receives every later setData call
     * and drag swap.
     */
    private val adapter: XQCityManagerAdapter by lazy { XQCityManagerAdapter() }
    /**
     * Stops a second row tap from posting another city event or calling finish() again; it is
     * never reset because the activity is already finishing.
     */
    var isClick = false
    /**
     * Held so onDestroy can dismiss a dialog that is still showing.
     */
    private var versionDialog: XQNewVersionDialog? = null
    private var updateJob: Job? = null

    override fun initVM(): XQWeatherViewModel {
        return getViewModel<XQWeatherViewModel>()
    }

    /**
     * Hands the whole CityUtils list to the adapter, so the rows always match the store after an
     * update or delete.
     */
    private fun setData() {
        var list = CityUtils.selectCitys
        adapter.setNewInstance(list)
    }

    /**
     * Set only when updateCity succeeds; onBackPressed reads it to choose between the
     * specific-city event and the generic change event.
     */
    var isDefoultChange = false

    override fun setLayoutId() = R.layout.xqactivity_city_manager

    /**
     * Becomes true once edit mode is entered and is not cleared by the finish button, so any edit
     * session makes onBackPressed post an event.
     */
    private var change: Boolean? = false
    /**
     * Bound to the main looper, so the delayed EventBus posts run on the main thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.ll_top))
        // Starts in normal mode: add and edit are shown and finish is hidden; the edit and finish
        // buttons swap these three views together.
        findViewById<TextView>(R.id.btn_add).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_edit).visibility = View.VISIBLE
        findViewById<TextView>(R.id.btn_finish).visibility = View.GONE
        findViewById<SwipeRecyclerView>(R.id.recycler_city).layoutManager =
            LinearLayoutManager(this)
        findViewById<SwipeRecyclerView>(R.id.recycler_city).adapter = adapter
        val itemAnimator = DefaultItemAnimator()
        itemAnimator.addDuration = 1000
        itemAnimator.removeDuration = 1000
        findViewById<SwipeRecyclerView>(R.id.recycler_city).itemAnimator = itemAnimator
        // empty-state layout resource
        adapter.setEmptyView(2131492967)
        // The position indexes adapter.data, and each item is cast to AdressManagerBean.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position]
            val adressManagerBean = data as AdressManagerBean
            when (view.id) {
                com.cytaria.calendar.mood.R.id.tvDefaultCityBtn -> {
                    // Only a true result from the store marks the default as changed and reloads
                    // the rows.
                    if (CityUtils.updateCity(adressManagerBean)) {
                        isDefoultChange = true
                        setData()
                    }
                }

                com.cytaria.calendar.mood.R.id.ib_delete -> {
                    // The refusals run in order (location city, default city, last remaining
                    // city), each with a toast and an early return. Example: a list holding one
                    // city that is neither located nor default passes the first two checks and is
                    // stopped by the size check.
                    if (adressManagerBean.isLocation) {
                        ToastUtils.showLong("不能删除定位城市")
                        return@setOnItemChildClickListener
                    }
                    if (adressManagerBean.isDefault) {
                        ToastUtils.showLong("不能删除默认城市")
                        return@setOnItemChildClickListener
                    }
                    if (CityUtils.selectCitys.size == 1) {
                        ToastUtils.showLong("城市不能为空")
                        return@setOnItemChildClickListener
                    }
                    if (CityUtils.deleteCity(adressManagerBean)) {
                        setData()
                    }
                }

                com.cytaria.calendar.mood.R.id.pvContainer -> {
                    // In edit mode a row tap is ignored, so only delete, set-default and dragging
                    // respond.
                    if (this@XQCityManagerActivity.adapter.getEdit()) {
                        return@setOnItemChildClickListener
                    }
                    if (isClick) {
                        return@setOnItemChildClickListener
                    }
                    isClick = true
                    // The event is posted 100 ms after finish() is called, so whichever screen is
                    // left showing gets it. onDestroy keeps the handler's posts while finishing.
                    mHandler.postDelayed({
                        EventBus.getDefault()
                            .post(MessageEvent(adressManagerBean.cityId, "city_select"))
                    }, 100)
                    finish()
                }
            }
        }
        findViewById<SwipeRecyclerView>(R.id.recycler_city).setOnItemMoveListener(object :
            OnItemMoveListener {
            override fun onItemMove(
                srcHolder: RecyclerView.ViewHolder?,
                targetHolder: RecyclerView.ViewHolder?
            ): Boolean {
                // Row 0 is pinned: a move from it or onto it is refused. Example: dropping row 2
                // on row 1 swaps items 2 and 1, saves the whole list through setCitys, and then
                // animates the move; dropping it on row 0 returns false and nothing changes.
                val sourcePosition = srcHolder!!.adapterPosition
                val targetPosition = targetHolder!!.adapterPosition
                if (sourcePosition == 0 || targetPosition == 0) {
                    return false
                }
                Collections.swap(
                    adapter.data,
                    sourcePosition,
                    targetPosition
                ) // 两条数据交换
                CityUtils.setCitys(adapter.data)
                adapter.notifyItemMoved(sourcePosition, targetPosition)
                return true
            }

            // Swipe-to-dismiss has no effect here.
            override fun onItemDismiss(srcHolder: RecyclerView.ViewHolder?) {
            }

        })
        // Goes through onBackPressed rather than finish() so that the city events are sent.
        RxUtils.doubleClick(findViewById<ImageButton>(R.id.ibn_back), object : RxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })
        // Search and add both open XQCitySelectActivity with 1 and close this screen; add also
        // logs an analytics event.
        RxUtils.doubleClick(findViewById<LinearLayout>(R.id.ll_search), object : RxUtils.OnEvent {
            override fun onEventClick() {
                XQCitySelectActivity.show(this@XQCityManagerActivity, 1)
                finish()
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.btn_add), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@XQCityManagerActivity, "tjcs")
                XQCitySelectActivity.show(this@XQCityManagerActivity, 1)
                finish()
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_edit), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@XQCityManagerActivity, "bjcs")
                // Edit mode shows the delete and default controls through the adapter and enables
                // long-press dragging, which stays off outside edit mode.
                change = true
                adapter.isEdit(true)
                adapter.notifyDataSetChanged()
                findViewById<TextView>(R.id.btn_add).visibility = View.GONE
                findViewById<TextView>(R.id.tv_edit).visibility = View.GONE
                findViewById<TextView>(R.id.btn_finish).visibility = View.VISIBLE
                findViewById<SwipeRecyclerView>(R.id.recycler_city).setLongPressDragEnabled(true)
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.btn_finish), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Leaves change as it is, so the edit still counts when the user leaves.
                adapter.isEdit(false)
                adapter.notifyDataSetChanged()
                findViewById<TextView>(R.id.btn_add).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_edit).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_finish).visibility = View.GONE
                findViewById<SwipeRecyclerView>(R.id.recycler_city).setLongPressDragEnabled(false)
            }
        })
        RxUtils.doubleClick(findViewById<LinearLayout>(R.id.ll_setting), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@XQCityManagerActivity, "setting")
                startActivity(Intent(this@XQCityManagerActivity, XQProtectActivity::class.java))
            }
        })
        RxUtils.doubleClick(
            findViewById<LinearLayout>(R.id.ll_feedback),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    MobclickAgent.onEvent(this@XQCityManagerActivity, "yjfk")
                    this@XQCityManagerActivity.startActivity<XQFeedbackActivity>()
                }
            })
        RxUtils.doubleClick(
            findViewById<LinearLayout>(R.id.ll_updateVersion),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    MobclickAgent.onEvent(this@XQCityManagerActivity, "jcgx")
                    // Runs the network version check; the result is reported by toast or dialog.
                    updateVervion()
                }
            })
        // Runs last, after the adapter, listeners and empty view are set up.
        setData()
    }


    /**
     * Posts an event only if edit mode was used or the list is empty. With a changed default whose
     * cityId is non-zero, it sends city_select with that id; otherwise it sends city_select_change
     * with -1. Example: set city 101 as default, then press back, and city_select 101 arrives 100
     * ms after finish(). An empty list finds no default, so it sends the change event.
     */
    override fun onBackPressed() {
        val selectCitys = CityUtils.selectCitys
        if (change!! || selectCitys.isEmpty()) {
            val defaultCity = selectCitys.firstOrNull {
                it.isDefault
            }
            if (isDefoultChange && defaultCity != null && defaultCity.cityId != 0) {
                mHandler.postDelayed({
                    EventBus.getDefault().post(MessageEvent(defaultCity.cityId, "city_select"))
                }, 100)
            } else {
                mHandler.postDelayed({
                    EventBus.getDefault().post(MessageEvent(-1, "city_select_change"))
                }, 100)
            }
        }
        finish()
    }

    override fun initData() {

    }

    override fun startObserve() {
    }

    /**
     * The delayed city events are removed only when the activity is destroyed without finishing.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the update job stops network callbacks from reaching a finished activity.
        // The handler's delayed city events are kept when finishing, so they still go out.
        if (!isFinishing) mHandler.removeCallbacksAndMessages(null)
        updateJob?.cancel()
        versionDialog?.dismiss()
    }

    fun updateVervion() {
        // Fixed source and config key, plus the channel read from ChannelUtil.
        val apiRequest = UpdateRequest()
        apiRequest.appSource = "wxtq"
        val channel = ChannelUtil.getChannel(this)
        apiRequest.channelName = channel
        apiRequest.configKey = "version_message_info"
        // The scope is not tied to the lifecycle, so the job is kept in updateJob to let onDestroy
        // cancel it.
        updateJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                // A new client is built for each check.
                val xqApiService = XQRetrofitClient(NEW_URL).service
                val apiResultUpdate = xqApiService.getUpdate(apiRequest)
                // A refused answer shows the "already latest" toast; a thrown exception says the
                // check failed, and a cancelled job says nothing.
                if (apiResultUpdate.code == 200 && apiResultUpdate.data != null) {
                    val configValue = apiResultUpdate.data.configValue
                    if ((configValue == null) || (configValue.length == 0)) {
                        ToastUtils.showShort("您已是最新版本")
                        return@launch
                    }
                    val data = apiResultUpdate.data
                    // The config string is parsed as JSON into UpdateInfoBean.
                    val fromJson = Gson().fromJson(data.configValue, UpdateInfoBean::class.java)
                    // Status 1 is required. If the parsed bean or its versionId is null, no toast
                    // or dialog is shown.
                    if (data.status == 1) {
                        if (fromJson != null && fromJson.versionId != null) {
                            val appVersionName = AppUtils.getAppVersionName()
                            // Compares the installed version name with the server's versionId;
                            // only a true result builds and shows the dialog.
                            if (AppSizeUtils.isUpdata(appVersionName, fromJson.versionId!!)) {
                                versionDialog = XQNewVersionDialog(
                                    this@XQCityManagerActivity,
                                    fromJson.versionId!!,
                                    fromJson.versionBody!!,
                                    fromJson.downloadUrl!!,
                                    fromJson.mustUpdate!!
                                )
                                versionDialog!!.show()
                            } else {
                                ToastUtils.showShort("您已是最新版本")
                            }
                        }
                    } else {
                        ToastUtils.showShort("您已是最新版本")
                    }
                } else {
                    ToastUtils.showShort("您已是最新版本")
                }
            } catch (e: Exception) {
                // Rethrowing lets the job finish as cancelled instead of being reported as a
                // failed check.
                if (e is CancellationException) throw e
                ToastUtils.showShort("检查更新失败，请稍后重试")
            }
        }
    }

}
