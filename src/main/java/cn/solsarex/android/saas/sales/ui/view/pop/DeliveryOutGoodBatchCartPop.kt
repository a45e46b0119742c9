/*
 * Shows the delivery batch entries in a full-width popup of a caller-given height, over a
 * translucent dark backdrop. The constructor inflates the layout, binds the list and the close and
 * clear controls, and then sizes the window. Row taps, delete taps and the clear button are
 * forwarded to one Listener. Without a listener these do nothing, except that a row tap still
 * closes the popup. The list height is capped when there are more than four entries, and
 * refreshGoodView reapplies that cap after dataList changes.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.DeliveryOutGoodBatchEntity
import cn.solsarex.android.saas.sales.ui.widget.DeliveryOutGoodBatchCartAdapter
import cn.solsarex.android.saas.sales.util.DensityUtil

class DeliveryOutGoodBatchCartPop(
  var context: Context,
  var dataList: ArrayList<DeliveryOutGoodBatchEntity>,
  var packageUnitName: String?,
  var unitName: String?,
  var popHeight: Int
) :
  PopupWindow() {

  private lateinit var menuView: View
  private lateinit var rcyShoppingCart: RecyclerView
  private lateinit var viewBg: View
  private lateinit var tvSelectProductNum: TextView
  /**
   * The adapter can be read publicly but is only assigned inside this class.
   */
  lateinit var adapter: DeliveryOutGoodBatchCartAdapter
    private set
  private var mListener: Listener? = null


  init {
    // The layout is inflated before initView because every lateinit view is looked up from
    // menuView.
    menuView = LayoutInflater.from(context).inflate(R.layout.layout_delivery_out_good_batch_cart_pop, null)
    initView()
    setPopup()
  }

  private fun initView() {
    rcyShoppingCart = menuView.findViewById(R.id.rcy_shopping_cart)
    val imgClose = menuView.findViewById<ImageView>(R.id.img_close_cart)
    val tvClear = menuView.findViewById<TextView>(R.id.tv_clear_cart)
    viewBg = menuView.findViewById(R.id.view_cart_bg)
    tvSelectProductNum = menuView.findViewById(R.id.tv_select_product_num)

    // This cast assumes the list's parent is a LinearLayout, otherwise it throws
    // ClassCastException.
    val linearParams = rcyShoppingCart.layoutParams as LinearLayout.LayoutParams
    // For example, with 5 entries the list is fixed at 270dp and scrolls; with 4 or fewer it wraps
    // its content.
    if (dataList.size > 4) {
      linearParams.height = DensityUtil.dip2px(context, 270f)
    } else {
      linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
    }
    imgClose.setOnClickListener { dismiss() }

    viewBg.setOnClickListener { dismiss() }

    // Clearing only notifies the listener; dataList is not changed here.
    tvClear.setOnClickListener {
      if (mListener != null) {
        this.mListener!!.onClear()
      }
    }
    rcyShoppingCart.layoutManager = LinearLayoutManager(context)
    adapter = DeliveryOutGoodBatchCartAdapter(dataList, packageUnitName, unitName)
    rcyShoppingCart.adapter = adapter

    adapter.addChildClickViewIds(R.id.rl_price_delete)
    adapter.setOnItemChildClickListener { _, view, position ->
      when (view.id) {
        // Deletion is left to the listener, which gets the tapped row position; the list is not
        // modified here.
        R.id.rl_price_delete -> if (mListener != null) {
          mListener!!.onDelete(position)
        }
        else -> {
        }
      }
    }
    adapter.setOnItemClickListener { _, _, position ->
      dismiss()
      if (mListener != null) mListener!!.onItemClick(position)
    }
  }

  /**
   * This reads the current list size, so dropping from 5 entries to 3 switches the list back to
   * wrap content.
   */
  fun refreshGoodView() {
    val linearParams = rcyShoppingCart.layoutParams as LinearLayout.LayoutParams
    if (dataList.size > 4) {
      linearParams.height = DensityUtil.dip2px(context, 270f)
    } else {
      linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
    }
  }

  private fun setPopup() {
    contentView = menuView
    width = WindowManager.LayoutParams.MATCH_PARENT
    // popHeight is fixed at construction and not recomputed later.
    height = popHeight
    isFocusable = true
    // The colour is black at alpha 0x66, about 40 percent opacity.
    menuView.setBackgroundColor(Color.parseColor("#66000000"))
    // With clipping disabled, the window may extend past the screen bounds.
    isClippingEnabled = false
  }

  /**
   * This replaces any earlier listener, since only one is kept.
   */
  fun setListener(l: Listener) {
    mListener = l
  }

  interface Listener {

    fun onDelete(position: Int)

    fun onClear()

    fun onItemClick(position: Int)
  }
}
