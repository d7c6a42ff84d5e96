package com.cytaria.calendar.mood.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.cytaria.calendar.mood.R

/**
 * Subclasses give the layout, the width as a share of the screen, and optional enter and exit
 * animations; init runs once the layout is set.
 */
abstract class BaseDialog(context: Context) : android.app.Dialog(context, R.style.CustomDialog) {

    abstract fun getContentViewId(): Int

    abstract fun setWidthScale(): Float

    abstract fun init()

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        // Width is a share of the screen width, e.g. 1080 px × 0.85 = 918 px. The height follows
        // the content.
        window?.setLayout((context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        init()
    }

    override fun show() {
        // super.show() runs onCreate the first time, so the decor view already holds the content
        // when the enter animation targets it.
        super.show()
        setEnterAnim()?.apply {
            setTarget(window?.decorView)
            start()
        }
    }

    /**
     * With an exit animation the dialog closes when it ends.
     */
    override fun dismiss() {
        // A new exit set is asked for on every dismiss. Without one, the dialog closes at once.
        val exitAnim = setExitAnim() ?: return super.dismiss()
        exitAnim.setTarget(window?.decorView)
        exitAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // This calls Dialog.dismiss directly. Calling dismiss() here would start the exit
                // animation again.
                super@BaseDialog.dismiss()
            }
        })
        exitAnim.start()
    }
}
