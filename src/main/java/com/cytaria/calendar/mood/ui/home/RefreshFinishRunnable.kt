package com.cytaria.calendar.mood.ui.home

import u7c72u8836u9c45u77e1.u9f15u8836u9c45u7229u9b1au8836u9b1a.u8836u9c45u9f15.u8836u9c45u9f15.u8836u9c45u9f15.RefreshLayout

/**
 *@description 关闭刷新任务
 */
class RefreshFinishRunnable(val refreshLayout: RefreshLayout) :Runnable{
    /**
     * Ends the refresh animation on the given layout whenever this runnable is executed.
     */
    override fun run() {
        refreshLayout.finishRefresh()
    }
}
