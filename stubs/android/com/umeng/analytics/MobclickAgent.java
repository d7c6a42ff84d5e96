/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.umsdk:common): the served SDK's classes fail JVM
 * verification under Robolectric, and its analytics service cannot be had here. Only the members the app calls;
 * events go nowhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
