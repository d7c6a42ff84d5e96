/*
 * Permission prompt dialog built on BaseDialog: it supplies the layout, an 0.8 width scale and
 * null enter and exit animator sets, then wires its buttons in init. The typeTS passed to the
 * constructor decides both the confirm button's label and whether tapping it calls the registered
 * OnBZClickLisenter before the dialog closes.
 */
package com.cytaria.calendar.mood.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytaria.calendar.mood.R;

public class StroagePermissionDialog extends BaseDialog {
    /**
     * Optional callback, set through setOnBZClickLisenter; it is consulted only when typeTS is 1.
     */
    public OnBZClickLisenter onBZClickLisenter;
    public int typeTS;

    public StroagePermissionDialog(Context context, int typeTS) {
        super(context);
        this.typeTS = typeTS;
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_permission;
    }

    @Override
    public float setWidthScale() {
        return 0.8f;
    }

    @Override
    public void init() {
        setCanceledOnTouchOutside(true);
        ((TextView) findViewById(R.id.tv_confirm)).setText(typeTS == 1 ? "去设置" : "知道了");
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With typeTS other than 1, or no listener set, the confirm button only dismisses;
                // the callback runs before dismiss so it sees the dialog still showing.
                if (typeTS == 1 && onBZClickLisenter != null) {
                    onBZClickLisenter.onBzClick();
                }
                dismiss();
            }
        });

    }

    public void setOnBZClickLisenter(OnBZClickLisenter onBZClickLisenter) {
        this.onBZClickLisenter = onBZClickLisenter;
    }

    public interface OnBZClickLisenter {
        void onBzClick();
    }

    @Override
    public AnimatorSet setExitAnim() {
        return null;
    }

    @Override
    public AnimatorSet setEnterAnim() {
        return null;
    }
}
