/*
 * Collects feedback text and an optional contact, and sends them through the view model. Taps on
 * back and submit are routed through RxUtils.doubleClick. startObserve reacts to the result
 * LiveData: a success shows thanks and closes the screen, and any other result only shows a toast.
 * The typed text stays on screen for another try.
 */
package com.cytaria.calendar.mood.ui.mine

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.bean.FeedbackBean
import com.cytaria.calendar.mood.bean.base.ResultData
import com.cytaria.calendar.mood.ui.base.BaseVMActivity
import com.cytaria.calendar.mood.util.AppUtils
import com.cytaria.calendar.mood.util.RxUtils
import com.cytaria.calendar.mood.util.StatusBarUtil
import com.cytaria.calendar.mood.util.ToastUtils
import com.cytaria.calendar.mood.vm.XQFeedbackViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 意见反馈: the content is required, the contact is optional; the screen closes once the server
 * has taken the feedback.
 */
class XQFeedbackActivity : BaseVMActivity<XQFeedbackViewModel>() {

    override fun setLayoutId() = R.layout.xqactivity_feedback

    override fun initVM(): XQFeedbackViewModel = getViewModel<XQFeedbackViewModel>()

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.ll_top)!!)
        RxUtils.doubleClick(findViewById<ImageButton>(R.id.ibn_back)!!, object : RxUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_submit)!!, object : RxUtils.OnEvent {
            override fun onEventClick() {
                submit()
            }
        })
    }

    override fun initData() {
    }

    override fun startObserve() {
        // Observing with this activity as owner ties delivery to its lifecycle; the safe call
        // means nothing is observed if initVM returned null.
        mViewModel?.feedbackLiveData?.observe(this) {
            // Every result that is not Success, whatever its kind, counts as a failure.
            if (it is ResultData.Success) {
                ToastUtils.showShort("提交成功，感谢您的反馈")
                finish()
            } else {
                ToastUtils.showShort("提交失败，请稍后重试")
            }
        }
    }

    private fun submit() {
        // Trimmed first, so input made only of spaces counts as empty and is rejected before any
        // request is built.
        val content = findViewById<EditText>(R.id.et_content)!!.text.toString().trim()
        if (content.isEmpty()) {
            ToastUtils.showShort("请输入反馈内容")
            return
        }
        val bean = FeedbackBean()
        bean.content = content
        // The contact is trimmed but never checked, so leaving it blank sends an empty string.
        bean.contactInformation = findViewById<EditText>(R.id.et_contact)!!.text.toString().trim()
        bean.appVersion = AppUtils.getAppVersionName()
        // the same app id the update check sends
        bean.appSource = "wxtq"
        mViewModel?.feedback(bean)
    }
}
