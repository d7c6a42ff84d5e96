package com.common.app.base.handler.impl

import android.os.Handler
import android.os.Looper

/**
 * The app-wide handler on the main thread.
 */
class AppHandler : Handler(Looper.getMainLooper())
