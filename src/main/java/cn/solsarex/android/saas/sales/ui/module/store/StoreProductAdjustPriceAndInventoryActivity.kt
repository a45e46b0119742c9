/*
 * Lets the user edit the stock and price of a batch of products in one list and then submit them
 * together. Rows come in once through the launch intent, and the adapter and `save` both work on
 * `list`. Tapping a stock or price cell gives it a flat index: even for stock, odd for price, and
 * item index times two. `setTextView` highlights that cell and copies its text into a hidden
 * `inputEditText`, which a custom keypad drives. Its watcher writes every edit back to the cell
 * and the item and sets `isChange`, which makes back presses ask for confirmation. The keypad's
 * finish key hides the keypad and calls `save`.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreProductAdjustPriceAndStockReq
import cn.solsarex.android.saas.sales.entity.StoreProductAdjustPriceAndStockReqProduct
import cn.solsarex.android.saas.sales.entity.StoreProductManageItem
import cn.solsarex.android.saas.sales.entity.event.StoreProductChangeEvent
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.StoreProductAdjustPriceAndInventoryAdapter
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base

import org.greenrobot.eventbus.EventBus

/**
 * Screen for batch-editing products; callers open it with `star` and get RESULT_OK once the server
 * accepts the batch.
 */
class StoreProductAdjustPriceAndInventoryActivity : ListActivity<StoreProductAdjustPriceAndInventoryAdapter, StoreProductManageItem>() {
     /**
      * Starts empty, so the list shows no rows when the intent has no "productList" extra.
      */
     var productList = ArrayList<StoreProductManageItem>()
    /**
     * Set by the input watcher when a stock or price edit differs from the item's value;
     * `onBackPressed` reads it to decide whether to confirm before leaving.
     */
    var isChange = false
    override fun onCreateContentResId(): Int = R.layout.activity_store_product_adjust_price_and_inventory

    override fun getToolbarTitle(): CharSequence = "批量调整"

    override fun onInit(savedInstanceState: Bundle?) {
        toolbar.setNavigationIcon(R.mipmap.ic_back_black)
        if (intent.getSerializableExtra("productList") != null) {
            productList = intent.getSerializableExtra("productList") as ArrayList<StoreProductManageItem>
        }

        // The rows come only from the intent; `onLoad` is empty, so nothing is fetched or paged.
        onLoadSuccess(productList)
        adapter.addChildClickViewIds(R.id.tv_stock_storeProductAdjustPriceAndInventoryItem, R.id.tv_price_storeProductAdjustPriceAndInventoryItem)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // Item 3's stock cell maps to index 6 and its price cell to index 7; `onNext`
                // steps through the same sequence.
                R.id.tv_stock_storeProductAdjustPriceAndInventoryItem -> setTextView(position * 2)
                R.id.tv_price_storeProductAdjustPriceAndInventoryItem -> setTextView(position * 2 + 1)
            }
        }
    }

    /**
     * Flat index of the cell being edited; `/ 2` gives the item and `% 2` picks stock (0) or price
     * (1).
     */
    private var currentEditTextViewPosition = 0
    /**
     * The cell currently mirrored by `inputEditText`; null until the first cell is selected.
     */
    private var currentEditTextView: TextView? = null
    /**
     * Selects the cell at a flat index: restyles the visible rows, records the selection and opens
     * the keypad.
     */
    private fun setTextView(position: Int) {
        adapter.currentTag = position
        // Scrolls to the row four after the selected item, capped at the last row. For example,
        // index 5 is item 2 and targets row 6, which becomes row 4 when there are only 5 rows.
        recyclerView.scrollToPosition(if ((position / 2 + 4) >= adapter.data.size) adapter.data.size - 1 else position / 2 + 4)
        // 高亮当前选中的输入框，其余恢复默认样式
        for (i in 0 until adapter.data.size) {
            // `findViewByPosition` returns null for rows without a laid-out view, so only those
            // rows are restyled or can match the index.
            val view = recyclerView.layoutManager?.findViewByPosition(i) as? LinearLayout
            view?.let {
                val rtvStock = it.findViewById<RoundTextView>(R.id.tv_stock_storeProductAdjustPriceAndInventoryItem)
                val rtvPrice = it.findViewById<RoundTextView>(R.id.tv_price_storeProductAdjustPriceAndInventoryItem)
                // A cell is selected when its view tag equals the flat index; every other cell
                // goes back to the grey default style.
                if (rtvStock.tag == position) {
                    rtvStock.setRvStrokeColor(ContextCompat.getColor(this, R.color.color_F40C0C))
                    rtvStock.setRvBackgroundColor(ContextCompat.getColor(this, R.color.white))
                    // Position and view are stored before `setText`, because `setText` fires the
                    // watcher, which writes into `currentEditTextView` and the item chosen by
                    // `currentEditTextViewPosition`.
                    currentEditTextViewPosition = position
                    currentEditTextView = rtvStock
                    inputEditText.setText(rtvStock.text)
                    showPriceEditDialog()
                    Log.e("TAG", "setTextView: ${"position: $position, rtvStock.tag: ${rtvStock.tag}, rtvPrice.tag: ${rtvPrice.tag}, currentEditTextViewPosition: $currentEditTextViewPosition, currentEditTextView: ${currentEditTextView?.text}"}")
                } else {
                    rtvStock.setRvStrokeColor(ContextCompat.getColor(this, R.color.color_E5E7EB))
                    rtvStock.setRvBackgroundColor(ContextCompat.getColor(this, R.color.color_F3F4F6))
                }
                if (rtvPrice.tag == position) {
                    rtvPrice.setRvStrokeColor(ContextCompat.getColor(this, R.color.color_F40C0C))
                    rtvPrice.setRvBackgroundColor(ContextCompat.getColor(this, R.color.white))
                    currentEditTextViewPosition = position
                    currentEditTextView = rtvPrice
                    inputEditText.setText(rtvPrice.text)
                    showPriceEditDialog()
                } else {
                    rtvPrice.setRvStrokeColor(ContextCompat.getColor(this, R.color.color_E5E7EB))
                    rtvPrice.setRvBackgroundColor(ContextCompat.getColor(this, R.color.color_F3F4F6))
                }
            }
        }
    }

    /**
     * Shows the keypad container and builds the keypad only on the first call, while the container
     * is empty. Later calls just make it visible, so the listeners are attached once.
     */
    private fun showPriceEditDialog() {
        val layoutRoot = findViewById<FrameLayout>(R.id.fl_keyboard)
        if (layoutRoot.childCount == 0) {
            val layoutView =
                LayoutInflater.from(this).inflate(R.layout.layout_keyboard_base, null)!!
            val keyBoardView = layoutView.findViewById<KeyBoardView_Base>(R.id.kb_noDecimal_dialogInputBalance)
            val keyboardHelper = KeyboardHelper_Base(this, keyBoardView)
            keyboardHelper.setXml(R.xml.keyboardnumber3)
            // 按键绑定输入框,并和小键盘交互
            keyboardHelper.attachTo(inputEditText)
            findViewById<FrameLayout>(R.id.fl_keyboard).addView(layoutView)
            //重新设置确定点击事件
            keyboardHelper.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
                override fun onFinish() {
                    // Blocks submitting while any row in `list` has a null or empty price; the
                    // keypad stays open and a toast is shown.
                    var priceNone = false
                    for (i in list) {
                        if (i.price.isNullOrEmpty()) {
                            priceNone = true
                            break
                        }
                    }
                    if (priceNone) {
                        ToastUtils.show("请输入价格")
                        return
                    }
                    val layoutRoot = findViewById<FrameLayout>(R.id.fl_keyboard)
                    layoutRoot.visibility = View.GONE
                    save()
                }

                override fun onAdd() {
                }

                override fun onSub() {

                }

                override fun onNext() {
                    // The last flat index is `size * 2 - 1`, the price of the last item; with 3
                    // items that is 5. Next there hides the keypad instead of moving on.
                    if (currentEditTextViewPosition >= (adapter.data.size * 2 - 1)) {
                        ToastUtils.showShort("已经是最后一个了")
                        val layoutRoot = findViewById<FrameLayout>(R.id.fl_keyboard)
                        layoutRoot.visibility = View.GONE
                    } else {
                        setTextView(currentEditTextViewPosition + 1)
                    }
                }

                override fun onMul() {
                }
            })
        }
        findViewById<FrameLayout>(R.id.fl_keyboard).visibility = View.VISIBLE
    }

    /**
     * Input field created lazily in code; the keypad types into it and its watcher copies the text
     * to the selected cell and item.
     */
    private val inputEditText: EditText by lazy {
        EditText(this).apply {
            // Filters every entry through `FloorValueFilter` configured with `setDigits(2)`.
            val inputFilter = FloorValueFilter()
                .setDigits(2)
            filters = arrayOf(inputFilter)
            this.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    if (currentEditTextView != null) {
                        currentEditTextView?.text = s?.toString()
                    }

                    // The item is item index `position / 2`; if the adapter returns null for it,
                    // only the displayed cell is updated.
                    val bean = adapter.getItem(currentEditTextViewPosition / 2)
                    if (bean != null) {
                        when (currentEditTextViewPosition % 2) {

                            0 -> {
                                // Counts as a change when the stock text differs and the item was
                                // limited (`is_limit_stock` "1"). For an unlimited item, only a
                                // non-empty value counts, so an empty entry on it is no change.
                                if (bean.stock != s?.toString()) {
                                    if (bean.is_limit_stock == "1") {
                                        isChange = true
                                    } else {
                                        if (s?.toString() != "") {
                                            isChange = true
                                        }
                                    }
                                }
                                // An empty stock means no stock limit ("0") and any text means
                                // limited ("1"); a null text is stored as stock "0".
                                bean.is_limit_stock = if (s.isNullOrEmpty()) "0" else "1"
                                bean.stock = s?.toString() ?: "0"
                            }

                            // Price cell: any differing text marks a change, and a null text is
                            // stored as "0".
                            1 -> {
                                if (bean.price != s?.toString()) {
                                    isChange = true
                                }
                                bean.price = s?.toString() ?: "0"
                            }

                        }
                    }
                }
            })
        }
    }

    /**
     * Left empty because all rows come from the launch intent.
     */
    override fun onLoad(isLoadMore: Boolean) {
    }

    /**
     * The adapter is built on `list`, which is also what `onFinish` and `save` read.
     */
    override fun onCreateAdapter(): StoreProductAdjustPriceAndInventoryAdapter = StoreProductAdjustPriceAndInventoryAdapter(list)

    companion object {
        // Passes the products as a serializable extra under "productList"; a null list leaves the
        // screen empty.
        fun star(activity: Activity, productList: ArrayList<StoreProductManageItem>?) {
            val intent = Intent(activity, StoreProductAdjustPriceAndInventoryActivity::class.java)
            intent.putExtra("productList", productList)
            // Callers match request code 4615 in their result handler to learn that a batch was
            // saved.
            activity.startActivityForResult(intent, 4615)
        }
    }

    /**
     * Leaves at once with no unsaved edits; otherwise finishes only after the user confirms, and
     * cancelling keeps the screen open.
     */
    override fun onBackPressed() {
        if (!isChange) {
            finish()
        } else {
            val dialog = CommonConfirmDialog.newInstance(
                "",
                "数据暂未保存，是否确认返回？"
            )
            dialog.show(supportFragmentManager, "common")
            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    dialog.dismiss()
                    finish()
                }
            })
        }
    }

     /**
      * Sends one request entry per row of `list`, then reports success by toast, by
      * `StoreProductChangeEvent`, and by RESULT_OK before finishing.
      */
     fun save() {
        val req = StoreProductAdjustPriceAndStockReq()
        val products = ArrayList<StoreProductAdjustPriceAndStockReqProduct>()
        for (i in list) {
            val p = StoreProductAdjustPriceAndStockReqProduct()
            p.custom_product_id = i.custom_product_id
            // Blank stock is sent as "", meaning no value; otherwise it is normalised with
            // `NumberUtils.toStringDecimal`.
            p.stock = if (i.stock.toString().trim().isNotEmpty()) NumberUtils.toStringDecimal(i.stock)  else ""
            p.price = if (i.price.toString().trim().isNotEmpty()) {
                // When `price_unit` is "1", the entered price is passed through
                // `UnitUtils.getPriceWithUnitInverse(false, ...)` before formatting; other units
                // are sent as entered.
                if (i.price_unit == "1") {
                    NumberUtils.toStringDecimal(
                            UnitUtils.getPriceWithUnitInverse(false ,i.price))
                } else {
                    NumberUtils.toStringDecimal(i.price)
                }
            } else {""}
            p.is_limit_stock = i.is_limit_stock
            products.add(p)
        }
        req.products = products
        // `bindUntilDestroy` ties the request to this activity's lifecycle.
        StoreService.batchAdjustPriceAndStock(req)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(data: Any?) {
                    ToastUtils.show("批量调整成功")
                    EventBus.getDefault().post(StoreProductChangeEvent())
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                // Hands `HttpObserver` this activity as the Context it asks for during the
                // request.
                override fun showProgressDialog(): Context = this@StoreProductAdjustPriceAndInventoryActivity
            })
    }

}
