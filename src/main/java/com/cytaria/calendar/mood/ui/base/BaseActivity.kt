/*
 * Base screen that fixes the startup order for its subclasses. onCreate applies the theme, sets
 * the layout from setLayoutId, locks portrait and sets up the status bar, then runs initView
 * followed by initData. It also keeps one lazily created progress dialog per screen, which
 * showProgressDialog and dismissProgressDialog share.
 */
package com.cytaria.calendar.mood.ui.base

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.ui.XQProgressDialogFragment

abstract class BaseActivity : AppCompatActivity() {

    private lateinit var progressDialogFragment: XQProgressDialogFragment

    fun dismissProgressDialog() {
        if (::progressDialogFragment.isInitialized) {
            // Added, not visible: the dialog is added at once but shows only once the screen has
            // started, and it must still go.
            if (progressDialogFragment.isAdded) {
                progressDialogFragment.dismissAllowingStateLoss()
            }
        }
    }

    open fun initActivity(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initData()
    }

    open fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
    }

    /**
     * 初始化数据
     */
    abstract fun initData()

    /**
     * 初始化控件
     */
    abstract fun initView(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate and setContentView so that it applies to
        // the inflated views.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        // If locking portrait fails, the exception is swallowed and the screen still opens.
        try {
            this@BaseActivity.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        initImmersionBar()
        initActivity(savedInstanceState)
    }

    /**
     * 加载布局
     */
    abstract fun setLayoutId(): Int

    override fun onDestroy() {
        super.onDestroy()
    }

    fun showProgressDialog(gravity: Int) {
        // The dialog is created on the first show and reused after that; the isAdded check stops a
        // second show while it is already attached.
        if (!::progressDialogFragment.isInitialized) {
            progressDialogFragment = XQProgressDialogFragment.newInstance()
        }
        if (!progressDialogFragment.isAdded) {
            progressDialogFragment.show(supportFragmentManager, gravity, false)
        }
    }
}
