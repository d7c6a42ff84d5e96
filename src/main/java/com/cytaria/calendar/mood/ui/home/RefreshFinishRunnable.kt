/*
 * Ends the given RefreshLayout's refresh when run, so closing the refresh can be handed around or
 * scheduled as a Runnable task.
 */
package com.cytaria.calendar.mood.ui.home

import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 *@description 关闭刷新任务
 */
class RefreshFinishRunnable(val refreshLayout: RefreshLayout) :Runnable{
    override fun run() {
        refreshLayout.finishRefresh()
    }
}
