/*
 * Shows a splash screen, asks for the user agreement if none is stored, and then opens
 * MainActivity after two seconds. initView starts a background fetch that saves agreement URLs to
 * MMKV. If agreement is already stored it calls next; otherwise the agreement dialog stores
 * consent, schedules the move and sets up Umeng on agree, or finishes the activity on decline.
 * next and loadSplash post the shared mGoMainTask on mHandler, and that task calls toHome.
 * onDestroy clears mHandler so the task cannot fire once the activity is gone.
 */
package com.cytaria.calendar.mood.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent

import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.api.NEW_URL
import com.cytaria.calendar.mood.api.XQRetrofitClient
import com.cytaria.calendar.mood.bean.AgreementqConfig
import com.cytaria.calendar.mood.ui.MainActivity
import com.cytaria.calendar.mood.ui.base.BaseVMActivity
import com.cytaria.calendar.mood.util.AgreementStore
import com.cytaria.calendar.mood.util.ChannelUtil
import com.cytaria.calendar.mood.util.CityUtils
import com.cytaria.calendar.mood.util.LocationUtils
import com.cytaria.calendar.mood.util.MmkvTUtil
import com.cytaria.calendar.mood.util.SPUtils
import com.cytaria.calendar.mood.vm.XQSplashViewModel
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

import java.util.Observer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.getViewModel

class SplashActivityZs : BaseVMActivity<XQSplashViewModel>() {

    /**
     * Sent to MainActivity as the "index" extra; no method here reassigns it, so the extra carries
     * 0.
     */
    private var index = 0
    /**
     * Written only by observer: true only when the location state is 1 and
     * CityUtils.updateLocation returns 1.
     */
    private var isLocation = false
    private var premissDia : PermissionDialog? = null

    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * A single Runnable instance, so removeCallbacks in loadSplash can find and cancel an earlier
     * post of it by identity.
     */
    private val mGoMainTask = Runnable { toHome(index) }

    private var isGetLASwitch: Boolean? = false
    private var isLoaSplash: Boolean? = false

    /**
     * Casts the Observable to LocationUtils, so it must only be registered with that class. A
     * state that is null or not 1 counts as no location, without calling CityUtils.
     */
    private val observer = Observer { o, _ ->
        val city = (o as LocationUtils).city
        if (city.state == null || city.state != 1) {
            isLocation = false
        } else {
            isLocation = CityUtils.updateLocation(city) == 1
        }
    }

    val phoneStatePermissions = arrayOf(android.Manifest.permission.READ_PHONE_STATE)
    val storagePermissions = arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)

    private val TAG = "Splash"

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        val nowTimeLong = java.util.Date().time
        val lastRequestTime = MmkvTUtil.getLong("permission", 0)

        //间隔两天以上才重新申请
        if (nowTimeLong - lastRequestTime > 48 * 60 * 60 * 1000){
            // The time is saved before requesting, so any call within the next two days goes
            // straight to next.
            MmkvTUtil.setLong("permission", java.util.Date().time)

            //如果第一次就已经弹窗了 则不在弹窗
            if (!MmkvTUtil.getBoolean("permissdialog_isShow")){
                premissDia = PermissionDialog(this@SplashActivityZs, "0")
                // 创建一个Handler实例
                val handler = Handler(Looper.getMainLooper()) // 确保在主线程中更新UI

                // 延迟调用 dialog.show()
                val runnable = Runnable {
                    premissDia?.show()
                }

                // 延迟500毫秒执行
                handler.postDelayed(runnable, 500)
                MmkvTUtil.set("permissdialog_isShow",true)
            }

                // This runs whether or not the dialog was shown. After the phone-state result, the
                // dialog is dismissed and the storage step follows.
                RxPermissions(this).requestEach(*phoneStatePermissions).subscribe {
                    premissDia?.dismiss()
                    checkAndRequestPermission2()
                }
        }else{
            next()
        }
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission2() {

        //如果第一次就已经弹窗了 则不在弹窗
        if (!MmkvTUtil.getBoolean("permissdialog_isShow1")){
            premissDia = PermissionDialog(this@SplashActivityZs, "1")
            // 创建一个Handler实例
            val handler = Handler(Looper.getMainLooper()) // 确保在主线程中更新UI

            // 延迟调用 dialog.show()
            val runnable = Runnable {
                premissDia?.show()
            }
            // 延迟500毫秒执行
            handler.postDelayed(runnable, 500)
            MmkvTUtil.set("permissdialog_isShow1",true)
        }

            // requestEach emits one result per permission, and there are two here. Each result
            // dismisses the dialog and calls next, whether or not it was granted.
            RxPermissions(this).requestEach(*storagePermissions).subscribe {result ->
                premissDia?.dismiss()
                if(result.granted)
                    next()
                else
                    next()
            }
    }



    override fun initView(savedInstanceState: Bundle?) {
        // Launched first and not awaited, so the agreement dialog can appear before the URLs are
        // stored.
        getAgreementList()
        if (AgreementStore.getAgreed()) {
            next()
        }else{
            AgreementDialog.showAgreementDialog(this, object : AgreementDialog.AgreementCallBack{
                @SuppressLint("CheckResult")
                override fun onAgree() {
                    AgreementStore.setAgreed(true)
                    next()
                    // Umeng is set up only on this agree path. Launches that find agreement
                    // already stored skip initUM here.
                    initUM()
                }

                override fun onDelay() {
                    // Declining closes the splash without ever reaching MainActivity.
                    finish()
                }
            })
        }

    }

    fun next(){
        // Unlike loadSplash, this does not remove a pending post first, so each call adds another
        // scheduled run of mGoMainTask.
        mHandler.postDelayed(mGoMainTask, 2000L)
    }


    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the pending home task (the dialog shows use other handlers), so it never runs after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun setLayoutId(): Int = R.layout.activity_splash_xq
    override fun startObserve() {
    }


    private fun createShortcut() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {
                // The flag is written only after dynamicShortcuts is assigned. If an exception is
                // thrown, it stays false and the next call tries again.
                val isCreated = SPUtils.getInstance().getBoolean("isShortcutCreated", false)
                if (isCreated) {
                    return  // 不再重复创建快捷方式
                }
                val shortcutManager = getSystemService(ShortcutManager::class.java)
                val shortcutInfoList: MutableList<ShortcutInfo?> = ArrayList()

                // The id and label are the same text. Ranks 0 to 3 set the order of the four
                // shortcuts.
                val lunarShortcut = createShortcutInfo("黄历", "黄历", 0, R.mipmap.icon_lunar, "lunar")
                lunarShortcut?.let { shortcutInfoList.add(it) }

                val weatherShortcut = createShortcutInfo("实时天气", "实时天气", 1, R.mipmap.icon_weather, "weather")
                weatherShortcut?.let { shortcutInfoList.add(it) }

                val newsShortcut = createShortcutInfo("资讯", "资讯", 2, R.mipmap.icon_news, "news")
                newsShortcut?.let { shortcutInfoList.add(it) }

                val videoShortcut = createShortcutInfo("搞笑视频", "搞笑视频", 3, R.mipmap.icon_video, "video")
                videoShortcut?.let { shortcutInfoList.add(it) }

                // Assigning dynamicShortcuts replaces every dynamic shortcut the app has published
                // with this list.
                shortcutManager?.dynamicShortcuts = shortcutInfoList
                SPUtils.getInstance().put("isShortcutCreated", true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns null below API 25. createIntent never returns null, so the let block always builds a
     * shortcut on newer versions.
     */
    private fun createShortcutInfo(id: String, label: String, rank: Int, iconResId: Int, intentValue: String): ShortcutInfo? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            val intent = createIntent(intentValue)
            intent?.let {
                return ShortcutInfo.Builder(this, id)
                    .setShortLabel(label)
                    .setLongLabel(label)
                    .setRank(rank)
                    .setIcon(Icon.createWithResource(this, iconResId))
                    .setIntent(it)
                    .build()
            }
        }
        return null
    }


    private fun createIntent(value: String): Intent {
        val intent = Intent(this, MainActivity::class.java)
        intent.setAction("android.intent.action.MAIN")
        // Every shortcut opens MainActivity and passes its value under the "intent" key.
        intent.putExtra("intent", value)
        return intent
    }

    private fun getAgreementList() {
        // This scope is not tied to the activity, so the fetch keeps running after finish.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = XQRetrofitClient(NEW_URL).service.getAgreementConfig()
                // Only a 200 code with data is used. Types 1, 2, 7 and 8 map to their keys and
                // other types are ignored. If a type appears twice, the last URL wins.
                if (result.code==200&& result.data!=null){
                    for (i in result.data as List<AgreementqConfig?>){
                        if (i?.protocolType == 1)  MmkvTUtil.set("privacy_agreement", i?.protocolUrl)
                        if (i?.protocolType == 2)  MmkvTUtil.set("user_agreement", i?.protocolUrl)
                        if (i?.protocolType == 7)  MmkvTUtil.set("sdk_list_agreement", i?.protocolUrl)
                        if (i?.protocolType == 8)  MmkvTUtil.set("detailed_list_agreement", i?.protocolUrl)
                    }
                }
            } catch (e: Exception) {
                // 协议地址获取失败时忽略
            }
        }
    }

    private fun initUM() {
        // preInit runs before init, and both use the channel from ChannelUtil.
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", ChannelUtil.getChannel(this))
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", ChannelUtil.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, "")
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true) //支持多进程打点
    }

    private fun requestLocation() {
        // The observer is registered before starting, so results from startLocation are delivered
        // to it.
        LocationUtils.instance.setObserver(observer)
        LocationUtils.instance.startLocation()
    }

    private fun loadSplash() {
        // Removing before posting restarts the two-second countdown and keeps at most one run
        // pending.
        mHandler.removeCallbacks(mGoMainTask)
        mHandler.postDelayed(mGoMainTask, 2000L)

    }

    fun toHome(index:Int) {

            val intent = Intent(this@SplashActivityZs, MainActivity::class.java)
            intent.putExtra("tag", "splash")
            intent.putExtra("index", index)
            intent.putExtra("fromTag", 1)
            // CLEAR_TOP plus finish leaves no splash in the back stack behind MainActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()

    }

    override fun initVM(): XQSplashViewModel? = getViewModel()

    //禁止返回键
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed here, so the splash cannot be left early; other keys get the default
        // handling.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }
}
