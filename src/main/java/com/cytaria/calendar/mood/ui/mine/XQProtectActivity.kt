/*
 * Builds the privacy settings screen. Four rows open web pages whose URLs are read from MMKV under
 * fixed keys when tapped. Two rows lead through confirmation dialogs to clearAndExit. Revoking
 * consent needs one confirmation. Deleting the account goes through two dialogs in a row, and the
 * second is created only once the first is agreed to. Both paths end in the same wipe of MMKV and
 * SharedPreferences and close the activity stack.
 */
package com.cytaria.calendar.mood.ui.mine

import android.os.Bundle
import android.view.View
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.dialog.XQDeleteDialog
import com.cytaria.calendar.mood.dialog.XQDeleteUserDialog
import com.cytaria.calendar.mood.ui.base.BaseActivity
import com.cytaria.calendar.mood.ui.webview.WebHelper
import com.cytaria.calendar.mood.util.MmkvTUtil
import com.cytaria.calendar.mood.util.SPUtils

/**
 * 隐私设置：the agreement pages the splash saved, revoking consent and deleting the account.
 */
class XQProtectActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_protect

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.tv_back).setOnClickListener { finish() }
        showWebOnClick(R.id.ll_privacy, "privacy_agreement", "隐私政策")
        showWebOnClick(R.id.ll_user, "user_agreement", "用户协议")
        showWebOnClick(R.id.ll_sdk_list, "sdk_list_agreement", "第三方SDK列表")
        showWebOnClick(R.id.ll_detailed_list, "detailed_list_agreement", "个人信息收集清单")
        findViewById<View>(R.id.ll_revoke).setOnClickListener {
            val dialog = XQDeleteUserDialog(this)
            dialog.setSureListen(object : XQDeleteUserDialog.OnClickListen {
                override fun onClickSure() {
                    clearAndExit()
                }
            })
            dialog.show()
        }
        // 注销：the warning first (step 2), then the final confirmation (step 1)
        findViewById<View>(R.id.ll_delete_account).setOnClickListener {
            val warning = XQDeleteDialog(this, 2)
            warning.setSurekListen(object : XQDeleteDialog.OnClickListen {
                override fun onClickAgree() {
                    val confirm = XQDeleteDialog(this@XQProtectActivity, 1)
                    confirm.setSurekListen(object : XQDeleteDialog.OnClickListen {
                        override fun onClickAgree() {
                            clearAndExit()
                        }
                    })
                    confirm.show()
                }
            })
            warning.show()
        }
    }

    override fun initData() {
    }

    private fun showWebOnClick(id: Int, key: String, title: String) {
        findViewById<View>(id).setOnClickListener {
            // A key that was never stored reads as null, and an empty URL is passed on instead.
            WebHelper.showWeb(this, MmkvTUtil.getString(key) ?: "", title)
        }
    }

    /**
     * Clears every saved value, the agreement included, and leaves the app.
     */
    private fun clearAndExit() {
        MmkvTUtil.clearAll()
        SPUtils.getInstance().clear()
        // finishAffinity closes this activity and every one below it in the same task, so no open
        // screen is left holding the cleared values.
        finishAffinity()
    }
}
