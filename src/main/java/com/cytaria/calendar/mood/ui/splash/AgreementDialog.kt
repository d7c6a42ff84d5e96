/*
 * Builds the consent text in a SpannableStringBuilder, makes the two agreement titles clickable,
 * and reports the user's choice to the callback. BaseDialog sets the layout before it calls init,
 * so the lookups in init find their views. No exit animation is given, so dismiss closes at once
 * and then the callback runs. Back press and outside taps are turned off, so the two buttons are
 * the only way out.
 */
package com.cytaria.calendar.mood.ui.splash

import android.animation.AnimatorSet
import android.app.Activity
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.dialog.BaseDialog
import com.cytaria.calendar.mood.ui.webview.WebHelper
import com.cytaria.calendar.mood.util.MmkvTUtil

/**
 * First-run consent: the user agreement and privacy policy open the pages the splash saved.
 */
class AgreementDialog(private val activity: Activity, private val callBack: AgreementCallBack) : BaseDialog(activity) {

    interface AgreementCallBack {
        fun onAgree()

        // 不同意
        fun onDelay()
    }

    companion object {
        fun showAgreementDialog(activity: Activity, callBack: AgreementCallBack) {
            AgreementDialog(activity, callBack).show()
        }
    }

    override fun getContentViewId(): Int = R.layout.dialog_agreement

    override fun setWidthScale(): Float = 0.85f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun init() {
        setCancelable(false)
        val text = SpannableStringBuilder("欢迎使用").append(context.getString(R.string.app_name))
            .append("！我们非常重视您的个人信息和隐私保护。在使用前，请您仔细阅读")
        link(text, "《用户协议》", "user_agreement")
        text.append("和")
        link(text, "《隐私政策》", "privacy_agreement")
        text.append("。点击“同意”即表示您已阅读并同意上述协议。")
        val content = findViewById<TextView>(R.id.tv_content)
        content.text = text
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, and
        // the links would do nothing.
        content.movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            dismiss()
            callBack.onAgree()
        }
        findViewById<TextView>(R.id.tv_disagree).setOnClickListener {
            dismiss()
            callBack.onDelay()
        }
    }

    // The URL is read on tap, since it may arrive from the server after the dialog opened
    private fun link(text: SpannableStringBuilder, title: String, key: String) {
        // The span covers just the appended title. Its start is the length before the append and
        // its end the length after, e.g. a 30-character text plus the 6-character 《用户协议》 gives a
        // span from 30 to 36.
        val start = text.length
        text.append(title)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The brackets are trimmed off for the page title, so 《隐私政策》 opens under 隐私政策.
                WebHelper.showWeb(activity, MmkvTUtil.getString(key) ?: "", title.trim('《', '》'))
            }
        }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
