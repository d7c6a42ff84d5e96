/*
 * Shows a confirmation dialog for cancelling an account, in one of two wordings chosen by step.
 * The overrides give BaseDialog the layout id, a width scale of 0.8 and no enter or exit
 * animations. init fills in the title, the content and the confirm label, then wires the two
 * buttons. Confirm calls onClickAgree and then dismisses, while cancel only dismisses.
 */
package com.cytaria.calendar.mood.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.text.Html
import android.widget.TextView

import com.cytaria.calendar.mood.R

import lib.calendar.core.core.util.setOnClick

class XQDeleteDialog(context: Context, private val step: Int) : BaseDialog(context) {

    var onClickListen: OnClickListen? = null

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun getContentViewId(): Int {
        return 2131492928
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun init() {
        // Only step 1 gets the first wording; every other value, such as 0 or 2, falls through to
        // the second.
        if (step == 1) {
            findViewById<TextView>(R.id.tv_sure).text = "确定"
            findViewById<TextView>(R.id.tv_title).text = "确认注销"
            // Html.fromHtml renders the font tag, so the middle phrase shows in red.
            findViewById<TextView>(R.id.tv_content).text = (Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销"))
        } else {
            findViewById<TextView>(R.id.tv_sure).text = "注销"
            findViewById<TextView>(R.id.tv_title).text = "注销提示"
            findViewById<TextView>(R.id.tv_content).text =
                (Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理"))
        }

        // The listener runs before dismiss; with no listener set, the tap just closes the dialog.
        findViewById<TextView>(R.id.tv_sure).setOnClick {
            onClickListen?.onClickAgree()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClick {
            dismiss()
        }
    }

    fun setSurekListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    interface OnClickListen {
        fun onClickAgree()
    }

}
