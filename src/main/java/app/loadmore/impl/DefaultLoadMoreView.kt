/*
 * Uses the same layout and view ids as QuickLoadMoreView, but resolves them through the app
 * module's R class rather than the library's. The base class's convert logic then works unchanged
 * on this footer.
 */
package app.loadmore.impl

import android.view.View
import android.view.ViewGroup
import app.loadmore.adapter.BaseLoadMoreView
import app.loadmore.ext.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.calendar.mood.R

class DefaultLoadMoreView : BaseLoadMoreView() {

    override fun createView(parent: ViewGroup): View {
        // The app's resources must provide this layout with all four ids, because each getter
        // looks its view up in the inflated footer.
        return parent.getItemView(R.layout.brvah_quick_view_load_more)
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
