/*
 * Fluent builder that attaches a GuideView to an activity's decor view. addView registers step
 * targets, either directly or by id lookup within the decor view, and dismiss and indexListener
 * pass callbacks through. listenter is required for clicks to advance steps. show waits for the
 * next global layout before adding the overlay full-size, so target positions are measured by the
 * time it draws.
 */
package com.cytaria.calendar.mood.ui.guide;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class GuideViewHelper {

    public Context context;

    public GuideView guideView;
    public ViewGroup rootView;

    public GuideViewHelper(Activity context) {
        this.rootView = (ViewGroup) context.getWindow().getDecorView();
        this.context = context;
        guideView = new GuideView(this.context);
    }

    /**
     * 展示整个内容
     */
    private void showAll() {
        //添加布局参数 这里使用FrameLayout.LayoutParams（也可以用RelativeLayout.LayoutParams）
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.
                LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        //添加View到布局中
        rootView.addView(guideView, fl);
    }

    /**
     * 添加布局
     *
     * @param view  布局
     * @param index 位置
     */
    public GuideViewHelper addView(View view, int index) {
        guideView.setView(view, index);
        return this;
    }

    public GuideViewHelper addView(int id, int index) {
        // An id missing from the hierarchy stores null, and onDraw then paints only the mask for
        // that step.
        View view = rootView.findViewById(id);
        guideView.setView(view, index);
        return this;
    }

    public GuideViewHelper dismiss(GuideView.OnDismissListener listener) {
        guideView.setOnDismissListener(listener);
        return this;
    }

    public GuideViewHelper indexListener(GuideView.OnIndexListener listener) {
        guideView.setOnIndexListener(listener);
        return this;
    }

    public GuideViewHelper listenter() {
        // Without this the overlay has no click listener and never advances or removes itself.
        guideView.setOnClickListener(guideView);
        return this;
    }

    /**
     * The listener unregisters itself on its first callback, so the overlay is added only once per
     * show call; below API 16 the older-named removal method is used.
     */
    public void show() {
        //这段代码就是用于实现，当布局完成后再执行一段代码片段！！
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //当布局文件被创建完成后被调用！
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                showAll();
            }
        });
    }

}
