/*
 * Shows a list of functions as a swipeable grid: the list is cut into pages of nine, each page is
 * a fragment holding a three-column RecyclerView, and a page indicator follows the ViewPager.
 * setData builds the pages and attaches the adapter, and notifyDataChange later rebuilds them in
 * place. Taps travel from a page's grid adapter to the enclosing container's onItemClickListener,
 * or to a listener shared by all pages when no container is found. Each page measures its own
 * height before building its grid so that three rows fill it.
 */
package cn.solsarex.android.saas.sales.ui.view

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.lang.ref.WeakReference

import cn.solsarex.android.common.ui.view.decoration.dp.GridSpaceItemDecoration
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Function

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.pageindicator.indicator.FlycoPageIndicaor

/**
 * Must sit inside an AppCompatActivity, because setData takes the pager's fragment manager from
 * the context.
 */
class FuncContainerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Items per page; matches the three-by-three grid each FuncFragment lays out.
         */
        private const val PAGE = 9
    }

    /**
     * Rebuilt by createFragmentList and handed by reference to the pager adapter, so later
     * rebuilds show through the same adapter.
     */
    private val fragmentList = ArrayList<Fragment>()
    var onItemClickListener: OnItemClickListener? = null
    /**
     * Only notifyDataChange writes this copy; it is the baseline that later calls compare sizes
     * against.
     */
    private var funcList = ArrayList<Function>()

    init {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.layout_func_container, this, true)
    }

    // Splits the functions into pages of PAGE items, one fragment per page
    private fun createFragmentList(funcList: ArrayList<Function>) {
        fragmentList.clear()
        // Index of the last page, for example 20 items give ceil(20 / 9) - 1 = 2. An empty list
        // gives -1, so the loop below adds no pages.
        val page = Math.ceil((funcList.size * 1.0) / PAGE).toInt() - 1
        for (i in 0..page) {
            val from = i * PAGE
            // Every page but the last is full; with 20 items the pages cover 0-9, 9-18 and 18-20.
            val to = if (i < page) from + PAGE else funcList.size
            val list = ArrayList<Function>()
            // Copies the sublist, because a subList view is not Serializable and could not go into
            // the fragment's arguments.
            funcList.subList(from, to).forEach { list.add(it) }

            val funcFragment = FuncFragment.newInstance(list)
            // The listener lives in the companion object and is shared by every FuncFragment, so
            // each page overwrites it with a forwarder that holds this view weakly. A fragment shown
            // inside a container uses that container's onItemClickListener instead.
            val viewRef = WeakReference(this)
            FuncFragment.onItemClickListener = object : FuncFragment.OnItemClickListener {
                override fun onItemClick(title: String) {
                    viewRef.get()?.onItemClickListener?.onItemClick(title)
                }
            }
            fragmentList.add(funcFragment)

            if (i == page) {
                break
            }
        }
    }

    /**
     * Call after the view is inflated, since it looks up the pager and indicator by id. A new
     * adapter replaces any earlier one.
     */
    fun setData(funcList: ArrayList<Function>) {
        createFragmentList(funcList)
        val pager = findViewById<ViewPager>(R.id.pager)
        val indicator = findViewById<FlycoPageIndicaor>(R.id.indicator)
        // Casting the context throws ClassCastException when the view was inflated with a context
        // other than an AppCompatActivity.
        val fragmentAdapter = FragmentAdapter((context as AppCompatActivity).supportFragmentManager, fragmentList)
        pager.adapter = fragmentAdapter
        pager.offscreenPageLimit = funcList.size - 1
        pager.currentItem = 0
        indicator.setViewPager(pager)
    }

    /**
     * Rebuilds the pages when the item count changes, or when the count is the same but isNewOrder
     * is set. Otherwise the call does nothing.
     */
    fun notifyDataChange(list: ArrayList<Function>, isNewOrder: Boolean) {
        if (funcList.size != list.size) {
            funcList.clear()
            funcList.addAll(list)
            createFragmentList(list)
            val pager = findViewById<ViewPager>(R.id.pager)
            // The adapter holds the same fragmentList that was just refilled, so this notify is
            // enough to show the new pages.
            pager.adapter?.notifyDataSetChanged()
        } else {
            if (isNewOrder) {
                funcList.clear()
                funcList.addAll(list)
                createFragmentList(list)
                val pager = findViewById<ViewPager>(R.id.pager)
                pager.adapter?.notifyDataSetChanged()

            }
        }
    }

    private class FragmentAdapter : FragmentStatePagerAdapter {

        private val fragmentList: List<Fragment>

        constructor(fm: FragmentManager, fragmentList: List<Fragment>) : super(fm) {
            this.fragmentList = fragmentList
        }

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.count()
        }

        /**
         * Reporting every page as gone makes notifyDataSetChanged drop and recreate all pages, so
         * rebuilt fragments replace the old ones.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }
    }

    /**
     * itemHeight is applied to every cell so that three rows exactly fill the page.
     */
    private class FuncAdapter(data: MutableList<Function>?, private var itemHeight: Int = 0)
        : BaseQuickAdapter<Function, BaseViewHolder>(R.layout.item_list_home_func, data) {

        override fun convert(helper: BaseViewHolder, item: Function) {
            val icon = helper.getView<ImageView>(R.id.iv_icon)
            val title = helper.getView<TextView>(R.id.tv_title)
            val newTag = helper.getView<ImageView>(R.id.iv_new_tag)
            icon.setImageResource(item.resId)
            title.text = item.name
            // Color.parseColor throws IllegalArgumentException when the string is not a colour it
            // can parse.
            helper.itemView.setBackgroundColor(Color.parseColor(item.backgroundColorStr))
            helper.itemView.layoutParams.height = itemHeight
            if (item.is_new) {
                newTag.visibility = View.VISIBLE
            } else {
                newTag.visibility = View.GONE
            }
        }

    }

    interface OnItemClickListener {
        fun onItemClick(title: String)
    }


    /**
     * Gets its items only through the arguments set by newInstance, so the list is available again
     * when the fragment is recreated.
     */
    class FuncFragment : Fragment() {

        companion object {
            var onItemClickListener: OnItemClickListener? = null
            /**
             * One decoration instance is shared by every page's RecyclerView.
             */
            private val gridSpaceItemDecoration = GridSpaceItemDecoration(8f)
            fun newInstance(list: ArrayList<Function>): FuncFragment {
                val fragment = FuncFragment()
                val bundle = Bundle()
                bundle.putSerializable("list", list)
                fragment.arguments = bundle
                return fragment
            }
        }

        lateinit var recycler: RecyclerView

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val dp8 = UiUtils.dp2px(16f)
            // Throws if the fragment is not attached to an activity. The padding is horizontal
            // only, and clipToPadding false lets items draw into it.
            val recycler = RecyclerView(activity!!)
            recycler.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            recycler.clipToPadding = false
            recycler.setPadding(dp8, 0, dp8, 0)
            recycler.overScrollMode = View.OVER_SCROLL_NEVER
            return recycler
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            recycler = view as RecyclerView
            // The grid is deferred until layout, because the item height depends on the recycler's
            // measured height.
            recycler.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
        }

        private val onGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed at once so the grid is built once, not on every later layout pass.
                recycler.viewTreeObserver.removeGlobalOnLayoutListener(this)
                // Three rows fill the recycler height, minus the spacing between them
                val itemHeight = (recycler.height - (UiUtils.dp2px(8f) * 2)) / 3

                // Throws NullPointerException if the fragment was created without newInstance's
                // arguments.
                val list = arguments?.getSerializable("list")!! as ArrayList<Function>
                val adapter = FuncAdapter(list, itemHeight)
                // Looks up the container on each tap rather than once, so a page that is
                // reattached elsewhere still reports to the right view.
                adapter.setOnItemClickListener { _, _, position ->
                    val container = findContainer()
                    if (container != null) container.onItemClickListener?.onItemClick(list[position].name)
                    else onItemClickListener?.onItemClick(list[position].name)
                }
                recycler.layoutManager = GridLayoutManager(activity, 3)
                recycler.adapter = adapter
                // Removing before adding keeps the shared decoration from being added twice to the
                // same recycler.
                recycler.removeItemDecoration(gridSpaceItemDecoration)
                recycler.addItemDecoration(gridSpaceItemDecoration)
            }
        }

        /**
         * Walks up the parent chain from the recycler and returns null when no FuncContainerView
         * lies above it.
         */
        private fun findContainer(): FuncContainerView? {
            var parent = recycler.parent
            while (parent != null && parent !is FuncContainerView) parent = parent.parent
            return parent as? FuncContainerView
        }

        interface OnItemClickListener {
            fun onItemClick(title: String)
        }

    }
}
