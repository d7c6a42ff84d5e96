/*
 * Defines a load-more footer whose subclasses inflate the layout and return its four state views
 * from a holder. convert then shows one of them for each of the four handled statuses and hides
 * the rest. The getters are called again on every convert, so each must find its view in the
 * layout that createView produced and the holder wraps.
 */
package app.loadmore.adapter

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseLoadMoreView {

    abstract fun createView(parent: ViewGroup): View

   abstract fun getLoadingView(holder: BaseViewHolder): View

   abstract fun getLoadEndView(holder: BaseViewHolder) :View

   abstract fun getLoadFailView(holder: BaseViewHolder) : View

    abstract fun getLoadCompleteView(holder: BaseViewHolder): View

     /**
      * Each handled status sets all four visibilities, so no view from an earlier status stays
      * shown. Any other status leaves every view as it was.
      */
     open fun convert(holder: BaseViewHolder, position: Int, loadMoreStatus: LoadMoreStatus) {
        when (loadMoreStatus) {
            LoadMoreStatus.Complete -> {
                setVisible(getLoadingView(holder),false)
                setVisible(getLoadCompleteView(holder),true)
                setVisible(getLoadFailView(holder),false)
                setVisible(getLoadEndView(holder),false)
            }
            LoadMoreStatus.Loading -> {
                setVisible(getLoadingView(holder),true)
                setVisible(getLoadCompleteView(holder),false)
                setVisible(getLoadFailView(holder),false)
                setVisible(getLoadEndView(holder),false)
            }
            LoadMoreStatus.Fail -> {
                setVisible(getLoadingView(holder),false)
                setVisible(getLoadCompleteView(holder),false)
                setVisible(getLoadFailView(holder),true)
                setVisible(getLoadEndView(holder),false)
            }
            LoadMoreStatus.End -> {
                setVisible(getLoadingView(holder),false)
                setVisible(getLoadCompleteView(holder),false)
                setVisible(getLoadFailView(holder),false)
                setVisible(getLoadEndView(holder),true)
            }

            else -> {

            }
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden state view takes no space in the footer.
     */
    fun setVisible(view: View,visible:Boolean){
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }


}
