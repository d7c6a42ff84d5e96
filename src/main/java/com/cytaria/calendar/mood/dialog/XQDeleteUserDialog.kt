/*
 * Shows a confirmation dialog, built on BaseDialog, that asks the user to withdraw consent.
 * Tapping the sure button notifies the registered OnClickListen and then closes the dialog, while
 * cancel only closes it. The body text is built with SpanUtils, with the app name from resources
 * inserted at three points.
 */
package com.cytaria.calendar.mood.dialog

import android.animation.AnimatorSet
import android.content.Context
import com.ext.glide.glide.internal.click
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.util.SpanUtils
import kotlinx.android.synthetic.main.layout_delete_user_dialog.*

/**
 * @Description:注销
 */
class XQDeleteUserDialog(context: Context) : BaseDialog (context){

    // Stays null until setSureListen or a direct assignment sets it; while it is null the sure
    // button still dismisses but notifies no one.
    var onClickListen : OnClickListen?=null

    override fun getContentViewId(): Int = R.layout.layout_delete_user_dialog

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun init() {
        tv_sure.click {
            onClickListen?.onClickSure()
            // Dismiss runs after the callback, so the listener acts while the dialog is still
            // showing.
            dismiss()
        }
        tv_cancel.click {
            dismiss()
        }
        SpanUtils.with(tv_content)
            .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            .append(context.getString(R.string.app_name))
            .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
            .append(context.getString(R.string.app_name))
            .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
            .append(context.getString(R.string.app_name))
            .append("的服务。确定撤销?")
            .create()
    }

    interface OnClickListen{
        fun onClickSure()
    }

    fun setSureListen(onClickListen: OnClickListen) { this.onClickListen = onClickListen }

    override fun setWidthScale(): Float = 0.80f
}
