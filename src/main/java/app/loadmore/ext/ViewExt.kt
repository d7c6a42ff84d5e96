/*
 * Inflates a layout using the parent's layout params but without attaching it, so the caller must
 * add the view.
 */
package app.loadmore.ext

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

internal fun ViewGroup.getItemView(@LayoutRes layoutResId: Int): View {
    return LayoutInflater.from(context).inflate(layoutResId, this, false)
}
