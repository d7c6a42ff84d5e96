/*
 * Full-screen overlay that dims everything with a translucent black mask and walks through up to
 * three guide steps. Each step, keyed 0 to 2 in map, draws a highlight bitmap at a target view's
 * window position and a caption bitmap above it. The next field holds the current step: onClick
 * advances it and calls invalidate so onDraw repaints that step. After the last step the overlay
 * removes itself from its parent and fires the dismiss listener, while the index listener is told
 * on each step change.
 */
package com.cytaria.calendar.mood.ui.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cytaria.calendar.mood.R;

import java.util.HashMap;
import java.util.Map;

public class GuideView extends FrameLayout implements View.OnClickListener {
    public Paint rPaint;
    public Paint rectPaint;
    public int maskColor;

    public Map<Integer, View> map;
    public Path mPath;

    /**
     * Selects which target and bitmap pair onDraw paints; it only moves forward.
     */
    public int next = 0;//当前页
    /**
     * For each step, the bitmap ending in 1 covers the target view and the one ending in 2 is the
     * caption drawn above it.
     */
    public Bitmap mBitmap11, mBitmap12, mBitmap21, mBitmap22, mBitmap31, mBitmap32;
    public Paint textPaint;

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 画三角
     */
    private void drawTrangle(Canvas canvas, Paint paint, float x1, float y1, float x2, float y2, int linelength, int triangewidth) {
        // Builds an arrowhead with its tip at (x2,y2): the base centre sits linelength back along
        // the unit direction, and the two corners are offset perpendicular by triangewidth. For
        // example, (0,0) to (0,10) with length 4 and width 2 gives d=10, base (0,6) and corners
        // (2,6) and (-2,6).
        float d = (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
        try {
            float xdierection = (x2 - x1) / d;//单位向量
            float ydierection = (y2 - y1) / d;//单位向量
            float xmbottom = x2 - linelength * xdierection;
            float ymbottom = y2 - linelength * ydierection;
            mPath.reset();
            mPath.moveTo(x2, y2);
            mPath.lineTo(xmbottom + (triangewidth / d) * (y2 - y1), ymbottom - (triangewidth / d) * (x2 - x1));
            mPath.lineTo(xmbottom - (triangewidth / d) * (y2 - y1), ymbottom + (triangewidth / d) * (x2 - x1));
            mPath.close();
            canvas.drawPath(mPath, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        // All six bitmaps are decoded once at construction and reused on every draw.
        mBitmap11 = BitmapFactory.decodeResource(getResources(), R.drawable.gd_1_1);
        mBitmap12 = BitmapFactory.decodeResource(getResources(), R.drawable.gd_1_2);
        mBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.gd_2_1);
        mBitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.gd_2_2);
        mBitmap31 = BitmapFactory.decodeResource(getResources(), R.drawable.gd_3_1);
        mBitmap32 = BitmapFactory.decodeResource(getResources(), R.drawable.gd_3_2);

        rectPaint = new Paint();
        // The default mask alpha is 170 of 255; setAlpha(int) replaces it.
        maskColor = Color.argb(170, 0, 0, 0);

        map = new HashMap<>();

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(70);
        textPaint.setTextAlign(Paint.Align.CENTER);

        rPaint = new Paint();
        rPaint.setStyle(Paint.Style.FILL);
        rPaint.setColor(0xFF00C173);
        rPaint.setAntiAlias(true);
        mPath = new Path();
        // ViewGroups skip onDraw by default, so without this the mask and images would never
        // paint. Being clickable makes the overlay take the touches, so views underneath do not
        // receive them.
        setWillNotDraw(false);
        setClickable(true);
    }

    /**
     * Rounds to the nearest pixel; for example, 156dp at density 3.0 gives 468.5, which the cast
     * turns into 468.
     */
    public int toPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * This int overload only changes the mask colour's alpha; it does not change the view's own
     * alpha and does not invalidate, so the change shows at the next draw.
     */
    public void setAlpha(int intAlpha) {
        maskColor = Color.argb(intAlpha, 0, 0, 0);
    }

    /**
     * Requires the overlay to be attached to a ViewGroup parent; otherwise getParent is null and
     * the cast call fails.
     */
    private void remove() {
        ((ViewGroup) this.getParent()).removeView(this);
    }

    /**
     * Returns bounds bottom plus bounds height; for example, top -50 and bottom 10 give 10 + 60 =
     * 70.
     */
    public int getTextHeight(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.bottom + rect.height();
    }

    @Override
    public void onClick(View v) {
        // From step 0 it goes to step 1 if that target is visible, otherwise to step 2 if that
        // target is visible, otherwise it finishes. The targets at positions 1 and 2 must be
        // registered, because map.get would return null. The index listener receives 1 on entering
        // step 1 and 0 on entering step 2.
        if (next == 0) {
            if (map.get(1).getVisibility() == VISIBLE) {
                next = 1;
                invalidate();
                if (onIndexListener != null)
                    onIndexListener.onIndex(1);
            } else if (map.get(2).getVisibility() == VISIBLE) {
                next = 2;
                invalidate();
                if (onIndexListener != null)
                    onIndexListener.onIndex(0);
            } else {
                remove();
                if (listener != null) {
                    listener.dismiss();
                }
            }
        } else if (next == 1) {
            // Step 1 always moves on to step 2 without checking that target's visibility.
            next = 2;
            invalidate();
            if (onIndexListener != null)
                onIndexListener.onIndex(0);
        } else {
            remove();
            if (listener != null) {
                listener.dismiss();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mask fills the whole canvas first, so the bitmaps drawn afterwards sit on top of it.
        canvas.drawColor(maskColor);

        // Window coordinates are used directly as canvas coordinates, which relies on the overlay
        // filling the window from its origin. The highlight keeps the bitmap's aspect ratio at the
        // target's width and is centred vertically on the target: a 200x100 bitmap over a 400x150
        // target gives fh=200 and a=25, spanning y-25 to y+175.
        if (next == 0 && map.get(0) != null) {
            int[] xy = new int[2];
            map.get(0).getLocationInWindow(xy);
            int width = map.get(0).getMeasuredWidth();
            int height = mBitmap11.getHeight();
            int midWidth = mBitmap11.getWidth();
            int fh = height * width / midWidth;
            int a = (fh - map.get(0).getMeasuredHeight()) / 2;
            RectF rectF = new RectF(xy[0], xy[1] - a, xy[0] + map.get(0).getMeasuredWidth(), fh - a + xy[1]);

            int fWidth = mBitmap12.getWidth();
            int fHeight = mBitmap12.getHeight();
            int fw = fWidth * toPx(156) / fHeight;
            // The caption is 156dp tall with its width scaled by aspect ratio, centred
            // horizontally, and its bottom sits 5px above the highlight.
            RectF rectFM = new RectF((getMeasuredWidth() - fw) / 2, xy[1] - a - 5 - toPx(156), (getMeasuredWidth() + fw) / 2, xy[1] - a - 5);
            canvas.drawBitmap(mBitmap11, null, rectF, rectPaint);
            canvas.drawBitmap(mBitmap12, null, rectFM, rectPaint);
        } else if (next == 1 && map.get(1) != null) {
            int[] xy = new int[2];
            map.get(1).getLocationInWindow(xy);
            // Steps 1 and 2 stretch the highlight to exactly the target's bounds, and the caption
            // spans 168dp to 2dp above the target.
            RectF rectF = new RectF(xy[0], xy[1], xy[0] + map.get(1).getMeasuredWidth(), xy[1] + map.get(1).getMeasuredHeight());
            int fWidth = mBitmap22.getWidth();
            int fHeight = mBitmap22.getHeight();
            int fw = fWidth * toPx(166) / fHeight;
            RectF rectFM = new RectF((getMeasuredWidth() - fw) / 2, xy[1] - toPx(168), (getMeasuredWidth() + fw) / 2, xy[1] - toPx(2));
            canvas.drawBitmap(mBitmap21, null, rectF, rectPaint);
            canvas.drawBitmap(mBitmap22, null, rectFM, rectPaint);
        } else if (next == 2 && map.get(2) != null) {
            int[] xy = new int[2];
            map.get(2).getLocationInWindow(xy);
            RectF rectF = new RectF(xy[0], xy[1], xy[0] + map.get(2).getMeasuredWidth(), xy[1] + map.get(2).getMeasuredHeight());
            int fWidth = mBitmap32.getWidth();
            int fHeight = mBitmap32.getHeight();
            int fw = fWidth * toPx(166) / fHeight;
            RectF rectFM = new RectF((getMeasuredWidth() - fw) / 2, xy[1] - toPx(168), (getMeasuredWidth() + fw) / 2, xy[1] - toPx(2));
            canvas.drawBitmap(mBitmap31, null, rectF, rectPaint);
            canvas.drawBitmap(mBitmap32, null, rectFM, rectPaint);
        }
    }

    /**
     * A later call with the same position replaces the earlier view.
     */
    public void setView(View view, int position) {
        map.put(position, view);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.listener = listener;
    }

    public OnDismissListener listener;
    public OnIndexListener onIndexListener;

    public void setOnIndexListener(OnIndexListener listener) {
        this.onIndexListener = listener;
    }

    public interface OnIndexListener {
        void onIndex(int index);
    }


    public interface OnDismissListener {
        void dismiss();
    }
}
