/*
 * Application entry point that sets up state once per process. onCreate stores the context in
 * companion statics and gives each non-main process its own WebView data directory suffix. It
 * stops there unless the current process name equals appPackage. Only the main process goes on to
 * start Koin, initialize MMKV, store the channel, configure Umeng analytics when enabled, install
 * the AppHandler, show the front notification and register itself for activity lifecycle
 * callbacks. Those callbacks add each resumed activity to ActivityUtil and finish it there when
 * destroyed.
 */
package com.cytaria.calendar.mood.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import androidx.multidex.MultiDex
import com.common.app.base.config.AnalyticsConfig
import com.common.app.base.di.appModule
import com.common.app.base.handler.impl.AppHandler
import com.cytaria.calendar.mood.service.XQFrontNotify
import com.cytaria.calendar.mood.util.ActivityUtil
import com.cytaria.calendar.mood.util.ChannelUtil
import com.cytaria.calendar.mood.util.MmkvTUtil
import com.tencent.mmkv.MMKV
import com.toolkit.runtime.core.base.registry.HandlerRegistry
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.properties.Delegates
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class XQApplication : Application(), Application.ActivityLifecycleCallbacks {

    /**
     * Compared with the current process name in onCreate to pick out the main process, so it must
     * equal the main process name or nothing past that check runs.
     */
    val appPackage = "com.cytaria.calendar.mood"

    companion object {
        /**
         * Assigned in onCreate; reading it earlier, for example from attachBaseContext, makes the
         * notNull delegate throw IllegalStateException.
         */
        var CONTEXT: Context by Delegates.notNull()
        lateinit var instance: XQApplication

        fun getContextProperty(): Context = CONTEXT

        fun getContextObj(): Application = instance
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }

    override fun onActivityDestroyed(activity: Activity) {
        ActivityUtil.getInstance().finishActivity(activity)
    }
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {
        ActivityUtil.getInstance().addActivity(activity)

    }


    override fun onActivityPaused(activity: Activity) {
    }


    override fun onCreate() {
        super.onCreate()

        CONTEXT = applicationContext
        instance = this
        // Secondary processes need their own WebView data directory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = readProcessName(this)
            if (packageName != processName) {
                // On API 28+ one WebView data directory cannot be shared across processes, so each
                // non-main process takes a suffix from its own name.
                WebView.setDataDirectorySuffix(processName!!)
            }
        }

        // The remaining initialization runs only in the main process
        if (!TextUtils.equals(appPackage, readProcessName(this))) {
            // Secondary processes stop here, so nothing below exists in them, including the
            // lifecycle callbacks.
            return
        }
        startKoin {
            androidLogger(Level.ERROR)
            androidContext(this@XQApplication)
            modules(appModule)
        }
        MMKV.initialize(this)
        saveChannel()
        if (AnalyticsConfig.isEnabled()) {
            UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", ChannelUtil.getChannel(this))
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", ChannelUtil.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, "");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            UMConfigure.setProcessEvent(true)

        }
        HandlerRegistry.setHandler(
            AppHandler()
        )
        XQFrontNotify.showNotification(this)


        registerActivityLifecycleCallbacks(this)


    }


    fun saveChannel() {
        MmkvTUtil.set(key = "dst_chl", value = ChannelUtil.getChannel(this))
    }

    /**
     * Asks the platform first (API 28+), then the cmdline file. Returns null when neither answers,
     * and the main-process check then fails.
     */
    fun readProcessName(context: Context): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()?.let { return it }
        }
        var processName: String? = null
        try {
            // cmdline is NUL-padded, so control characters are trimmed as well
            processName =
                BufferedReader(FileReader(File("/proc/self/cmdline"))).use { it.readLine() }.trim { it <= ' ' }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return processName
    }

}
