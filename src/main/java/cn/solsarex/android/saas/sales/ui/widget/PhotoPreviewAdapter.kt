/*
 * Feeds a ViewPager with one zoomable PhotoView page per Int in the list, loading each one through
 * Glide. Pages are inflated when the pager asks for a position and removed when it releases them.
 * The inflated root view itself is the key object that identifies each page.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import cn.solsarex.android.saas.sales.R
import com.bumptech.glide.Glide
import com.luck.picture.lib.photoview.PhotoView

class PhotoPreviewAdapter (
        private val context: Context,
        private val imageEntityList: List<Int>
) : PagerAdapter() {

    override fun getCount(): Int {
        return imageEntityList.size
    }

    /**
     * Glide takes an Int as a resource id. The page must be added to the container before it is
     * returned, or the pager shows nothing.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = View.inflate(context, R.layout.item_photo_pre, null)
        val photoView = view.findViewById<View>(R.id.photo_view) as PhotoView
        Glide.with(context)
                .load(imageEntityList[position])
                .into(photoView)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val view = obj as View
        container.removeView(view)
    }

    /**
     * The object returned from instantiateItem is the page view itself, so identity comparison is
     * enough.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }
}
