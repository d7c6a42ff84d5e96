/*
 * Builds the load-more footer from the library's own layout and view ids. This lets the base class
 * switch between the loading, complete, fail and end views without any app resources.
 */
package app.loadmore.adapter

import android.view.View
import android.view.ViewGroup
import app.loadmore.ext.getItemView
import com.chad.library.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuickLoadMoreView: BaseLoadMoreView() {

    override fun createView(parent: ViewGroup): View {
       // The layout is inflated through getItemView, so the returned view is not yet attached and
       // the caller adds it.
       return  parent.getItemView(R.layout.brvah_quick_view_load_more)
    }
    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_loading_view)
    }
    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_end_view)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
       return holder.getView(R.id.load_more_load_fail_view)
    }

    override fun getLoadCompleteView(holder: BaseViewHolder): View {
      return holder.getView(R.id.load_more_load_complete_view)
    }
}
