/*
 * Shows one page of function tiles in a three-column grid and passes taps to a listener shared by
 * all instances. newInstance packs the tile list and tile height into the arguments. onInit reads
 * them, builds FuncAdapter and subscribes to EventBus, and onDestroy unsubscribes. While
 * subscribed, a successful OrderPushSuccessEvent rewrites the badge number of the "收银台" tile from
 * SpEntityUtil and redraws the grid.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import cn.solsarex.android.common.ui.fragment.ProgressFragment
import cn.solsarex.android.common.ui.view.decoration.dp.GridSpaceItemDecoration
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Function
import cn.solsarex.android.saas.sales.entity.OrderPushSuccessEvent
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.fragment_func.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

class FuncFragment : ProgressFragment() {

    companion object {
        private const val PAGE = 9
        /**
         * Because it sits in the companion, a single listener serves every FuncFragment. It
         * receives the tapped item's name and its is_new flag.
         */
        var onItemClickListener: OnItemClickListener? = null
        fun newInstance(list: ArrayList<Function?>?, itemHeight: Int): FuncFragment {
            val fragment = FuncFragment()
            val bundle = Bundle()
            bundle.putSerializable("list", list)
            bundle.putInt("itemHeight", itemHeight)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * One decoration object is shared by all instances. onInit removes it before adding it, so
         * running onInit again on the same RecyclerView does not stack the spacing.
         */
        private val gridSpaceItemDecoration = GridSpaceItemDecoration(8.toFloat())
    }

    var funcAdapter: FuncAdapter? = null

    override fun getContentResId(): Int {
        return R.layout.fragment_func
    }

    override fun onLoad() {

    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        // Pairs with unregister in onDestroy; onEventMainThread receives events only between these
        // two calls.
        EventBus.getDefault().register(this)
        val list = arguments?.getSerializable("list") as ArrayList<Function>?
        rcy_app.removeItemDecoration(gridSpaceItemDecoration)
        rcy_app.addItemDecoration(gridSpaceItemDecoration)
        rcy_app.layoutManager = GridLayoutManager(activity, 3)
        // Falls back to 120 when there are no arguments or no itemHeight entry. The value becomes
        // each tile's layout height in pixels.
        val height = (arguments?.getInt("itemHeight", 120) ?: 120)
        funcAdapter = FuncAdapter(list, height)
        rcy_app.adapter = funcAdapter
        // The position indexes the argument list, which is the same list the adapter holds, so the
        // reported name matches the tapped tile. A null list reports a null name and false.
        funcAdapter?.setOnItemClickListener { _, _, position ->
            onItemClickListener?.onItemClick(list?.get(position)?.name, list?.get(position)?.is_new
                    ?: false)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: OrderPushSuccessEvent) {
        // Events with success false are ignored.
        if (event.success) {
            setPushOrderNum()
        }
    }

    private fun setPushOrderNum() {
        // Every tile with a matching name gets its number replaced by the stored push-order count,
        // and the whole grid is redrawn after each match.
        funcAdapter?.data?.forEach {
            if (it.name == "收银台") {
                it.number = SpEntityUtil.getPushOrderList()
                funcAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    interface OnItemClickListener {
        fun onItemClick(title: String?, isMall: Boolean)
    }

    class FuncAdapter(data: MutableList<Function>?, private val itemHeight: Int) : BaseQuickAdapter<Function, BaseViewHolder>(R.layout.item_list_home_func, data) {
        override fun convert(helper: BaseViewHolder, item: Function) {
            val iv_icon = helper.getView<ImageView>(R.id.iv_icon)
            val tv_name = helper.getView<TextView>(R.id.tv_name)
            val tv_mall = helper.getView<TextView>(R.id.tv_mall_tag)
            val iv_extension = helper.getView<ImageView>(R.id.iv_extension)
            val tv_num = helper.getView<TextView>(R.id.tv_number)

            iv_icon.setImageResource(item.resId)
            tv_name.text = item.name
            // backgroundColorStr has to be a string that Color.parseColor accepts, such as
            // "#RRGGBB".
            helper.itemView.setBackgroundColor(Color.parseColor(item.backgroundColorStr))
            if (item.is_new) {
                tv_mall.visibility = View.VISIBLE
            } else {
                tv_mall.visibility = View.GONE
            }
            if (item.name == "库存查询") {
                iv_extension.visibility = View.VISIBLE
            } else {
                iv_extension.visibility = View.GONE
            }
            // number is a string. The badge appears only when it parses to a positive integer: "3"
            // shows 3, while "0" hides the badge.
            if (item.number.toInt() > 0) {
                tv_num.visibility = View.VISIBLE
                tv_num.text = item.number
            } else {
                tv_num.visibility = View.GONE
            }

            // Setting the height on every bind keeps each tile at itemHeight pixels, whatever
            // height the item layout declares.
            helper.itemView.layoutParams.height = itemHeight
        }
    }
}
