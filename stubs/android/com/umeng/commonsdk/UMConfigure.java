/*
 * Stand-in for the Umeng analytics SDK's UMConfigure (com.umeng.umsdk:common): the served SDK's classes fail JVM
 * verification under Robolectric, and its analytics service cannot be had here. Only the members the app calls;
 * nothing is sent anywhere.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setProcessEvent(boolean enable) {
    }
}
