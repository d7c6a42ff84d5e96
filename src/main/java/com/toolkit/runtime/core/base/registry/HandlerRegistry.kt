package com.toolkit.runtime.core.base.registry

import com.common.app.base.handler.impl.AppHandler

/**
 * Holds the handler the application registers at start.
 */
object HandlerRegistry {
    private var appHandler: AppHandler? = null

    @JvmStatic
    fun setHandler(handler: AppHandler) {
        appHandler = handler
    }
}
