package com.cytaria.calendar.mood.ui.splash

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.dialog.BaseDialog

/**
 * Tells why a permission is asked while the system asks for it: type "0" the phone state, any
 * other type the storage.
 */
class PermissionDialog(context: Context, private val type: String) : BaseDialog(context) {

    override fun getContentViewId(): Int = R.layout.dialog_permission

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun init() {
        // Only type "0" replaces the texts. Any other type keeps the layout's own texts, the
        // storage ones.
        if (type == "0") {
            findViewById<TextView>(R.id.tv_title).text = "电话权限使用说明"
            findViewById<TextView>(R.id.tv_content).text = "用于读取设备状态，以保障账号安全和服务正常运行。"
        }
        // Both buttons only close this dialog. The system request runs on its own.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { dismiss() }
    }
}
