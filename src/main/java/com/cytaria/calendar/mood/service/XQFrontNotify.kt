package com.cytaria.calendar.mood.service

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.widget.RemoteViews

import com.cytaria.calendar.mood.bean.DesktopWeatherBean
import com.umeng.umzid.R

import u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u9dd9u9f98.u8836u9c45u9f15.NotifyBuilder

object XQFrontNotify {


    private var builder: NotifyBuilder? = null
    private var application: Application? = null

    private var notificationManager: NotificationManager? = null
    private val notification: Notification? = null

    private val desktopWeather: DesktopWeatherBean? = null

    private val remoteViews: RemoteViews? = null

    /**
     * 显示通知栏
     */
    fun showNotification(mApplication: Application) {
        // Each call replaces the stored application, manager and builder; the last caller wins.
        application = mApplication
        notificationManager = mApplication
            ?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // NotificationChannel exists only from API 26, so older devices build without a channel
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//判断是否是8.0Build.VERSION_CODES.O
            //与channelId对应的是创建notificationChannel时的id
            val importance = NotificationManager.IMPORTANCE_LOW
            // The id "Notifa" must match the one passed to NotifyBuilder below, or posted
            // notifications land on no channel.
            val notificationChannel =
                NotificationChannel("Notifa", application?.getString(R.string.app_name), importance)

            // Re-creating a channel with an existing id leaves its importance as already set, so
            // repeated calls are harmless.
            notificationManager!!.createNotificationChannel(notificationChannel)
            builder = NotifyBuilder(application!!, "Notifa")
        } else {
            builder = NotifyBuilder(application)
        }

    }


    private fun getWeatherNofify() {
    }







    private fun getCalendarNotify() {

    }
}
