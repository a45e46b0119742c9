/*
 * Lets the user edit stock for a batch of products passed in through the intent, then submits the
 * edits in one request. Tapping a row's stock cell highlights it and binds it to a single EditText
 * that is never placed in the layout and is driven by a custom numeric keyboard. Each keystroke is
 * written straight into that row's item, so the list itself holds the edit state until save()
 * reads it back. The gear button opens a detail screen, and the result it returns patches the row
 * recorded in settingPosition.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreProductAdjustStockReq
import cn.solsarex.android.saas.sales.entity.StoreProductAdjustStockReqProduct
import cn.solsarex.android.saas.sales.entity.StoreProductDetailResult
import cn.solsarex.android.saas.sales.entity.StoreProductManageItem
import cn.solsarex.android.saas.sales.entity.event.StoreProductChangeEvent
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.StoreProductAdjustStockAdapter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base

import java.io.Serializable
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

class StoreProductAdjustStockActivity : ListActivity<StoreProductAdjustStockAdapter, StoreProductManageItem>() {
    private val TAG = "StoreProductAdjustStockActivity"

    /**
     * Index of the row currently bound to inputEditText; the text watcher and findNextPosition
     * both read it.
     */
    private var currentEditTextViewPosition = 0
    /**
     * Stock cell of the bound row; typed text is mirrored into it so the visible cell updates as
     * the user types.
     */
    private var currentEditTextView: TextView? = null
    var keyboardHelperBase: KeyboardHelper_Base? = null
    var productList = ArrayList<StoreProductManageItem>()
    /**
     * Set by the text watcher once any stock differs from the item's value; onBackPressed uses it
     * to decide whether to ask before leaving.
     */
    var isChange: Boolean = false
    /**
     * True while a scroll started by setTextView is pending, so the idle handler only
     * re-highlights after programmatic scrolls; a user drag clears it.
     */
    var isScroll: Boolean = false
    /**
     * Row whose gear button was tapped, kept so onActivityResult knows which item to update.
     */
    var settingPosition: Int = 0

    override fun onCreateContentResId(): Int {
        return R.layout.activity_store_product_adjust_stock
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // The extra is read twice, once to test for null and once to cast; without it productList
        // stays empty and the list shows no rows.
        if (intent.getSerializableExtra("productList") != null) {
            productList = intent.getSerializableExtra("productList") as ArrayList<StoreProductManageItem>
        }
        initToolBarView()
        onLoadSuccess(productList)
        // Child clicks only fire for ids registered here, so both the stock cell and the gear must
        // be listed.
        adapter.addChildClickViewIds(R.id.tv_stock,R.id.tv_gear)
        adapter.setOnItemChildClickListener { adapter, view, i->
            when(view.id){
                R.id.tv_stock->{
                    setTextView(i)
                }
                R.id.tv_gear->{
                    settingPosition = i
                    StoreProductDetailActivity.starForResult(this, list[i].custom_product_id, StoreProductDetailActivity.Type_lock_stock)
                }
            }
        }

        val productTitle = findViewById<TextView>(R.id.tv_product_title)
        productTitle.text = "商品(${list.size})"

        recyclerView.itemAnimator?.isRunning(object : RecyclerView.ItemAnimator.ItemAnimatorFinishedListener {
            override fun onAnimationsFinished() {
                Log.e(TAG, "onAnimationsFinished: ")

            }
        })

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                Log.e(TAG, "onScrollStateChanged: $newState")
                // A user drag cancels the pending re-highlight, so a manual scroll does not pop
                // the keyboard back up.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) isScroll = false

                // setTextView's own highlight pass only reaches rows already laid out, so the
                // target row is highlighted again here once the scroll settles and it is visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isScroll) {
                    //滚动停止后，高亮当前选中项并弹出键盘
                    for (i in 0 until adapter.data.size) {
                        // findViewByPosition returns null for rows that are off screen, so only
                        // visible rows are restyled.
                        val linearLayout = recyclerView.layoutManager?.findViewByPosition(i) as? LinearLayout
                        linearLayout?.let {
                            val roundTV = linearLayout.findViewById<View>(R.id.tv_stock) as RoundTextView
                            // Each stock cell's tag is compared against adapter.currentTag, which
                            // setTextView set to the tapped position.
                            if (roundTV.tag == adapter.currentTag) {
                                roundTV.setRvStrokeColor(ContextCompat.getColor(this@StoreProductAdjustStockActivity, R.color.color_F40C0C))
                                roundTV.setRvBackgroundColor(ContextCompat.getColor(this@StoreProductAdjustStockActivity, R.color.white))

                                currentEditTextViewPosition = adapter.currentTag
                                currentEditTextView = roundTV

                                inputEditText.setText(roundTV.text)

                                showEditKeyboard()
                            } else {
                                roundTV.setRvStrokeColor(ContextCompat.getColor(this@StoreProductAdjustStockActivity, R.color.color_E5E7EB))
                                roundTV.setRvBackgroundColor(ContextCompat.getColor(this@StoreProductAdjustStockActivity, R.color.color_F3F4F6))
                            }
                        }
                    }
                    isScroll = false
                }
            }
        })

        findViewById<RoundTextView>(R.id.tv_save).setOnClickListener {
            findViewById<FrameLayout>(R.id.fl_keyboard).visibility = View.GONE
            save()
        }

    }

    /**
     * Selects a row for editing: it records the target, starts a scroll and highlights any row
     * already on screen. Passing -1 matches no tag, so every visible cell turns grey and the
     * keyboard is not shown.
     */
    private fun setTextView(position: Int) {
        // Must be set before the scroll starts so the idle callback treats this scroll as one that
        // needs a re-highlight.
        isScroll = true
        //开始滚动
        adapter.currentTag = position
        // Middle rows scroll one row further so the next row is also visible. With 10 rows,
        // tapping 3 scrolls to 4, while 0 and 9 scroll to themselves. With -1 the first condition
        // holds, so it scrolls to 0.
        recyclerView.smoothScrollToPosition(
            if (position < list.size - 1 && position != 0)
                position + 1
            else
                position
        )
        for (i in 0 until adapter.data.size) {
            val linearLayout = recyclerView.layoutManager?.findViewByPosition(i) as? LinearLayout
            linearLayout?.let {
                val roundTV = linearLayout.findViewById<View>(R.id.tv_stock) as RoundTextView
                if (roundTV.tag == position) {
                    roundTV.setRvStrokeColor(ContextCompat.getColor(this, R.color.color_F40C0C))
                    roundTV.setRvBackgroundColor(ContextCompat.getColor(this, R.color.white))

                    currentEditTextViewPosition = position
                    currentEditTextView = roundTV

                    // Loading the cell's text into the EditText fires the text watcher, which
                    // writes the same value back into the item.
                    inputEditText.setText(roundTV.text)
                    showEditKeyboard()
                } else {
                    roundTV.setRvStrokeColor(ContextCompat.getColor(this, R.color.color_E5E7EB))
                    roundTV.setRvBackgroundColor(ContextCompat.getColor(this, R.color.color_F3F4F6))
                }
            }
        }
    }

    /**
     * Inflates the keyboard only on the first call, when the container is empty; later calls just
     * re-attach it to inputEditText. It then swaps the bottom bar for the keyboard.
     */
    private fun showEditKeyboard() {
        val flContainer = findViewById<FrameLayout>(R.id.fl_keyboard)
        if (flContainer.childCount == 0) {
            val inflater: LayoutInflater = LayoutInflater.from(this)
            val view: View = inflater.inflate(R.layout.layout_keyboard_base, null)

            keyboardHelperBase = KeyboardHelper_Base(this, view.findViewById<View>(R.id.keyBoardNumber) as KeyBoardView_Base)
            keyboardHelperBase?.setXml(R.xml.keyboardnumber3)
            keyboardHelperBase?.attachTo(inputEditText)

            findViewById<FrameLayout>(R.id.fl_keyboard).addView(view)
            keyboardHelperBase?.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
                override fun onNext() {
                    // The keyboard's next key jumps to the next unlocked row, wrapping around the
                    // list.
                    setTextView(findNextPosition())
                }

                override fun onFinish() {
                    findViewById<FrameLayout>(R.id.fl_keyboard).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
                }

                override fun onAdd() {

                }

                override fun onSub() {

                }

                override fun onMul() {

                }
            })

        } else {
            keyboardHelperBase?.attachTo(inputEditText)
        }
        findViewById<FrameLayout>(R.id.fl_keyboard).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
    }

    /**
     * Finds the next row after the current one whose is_lock_inventory is "0", wrapping to the
     * start. With 5 rows, current 2 and only row 0 unlocked, the first loop (3..4) finds nothing
     * and the second loop (0..2) returns 0. If no row is unlocked, the current index is returned
     * unchanged.
     */
    fun findNextPosition(): Int {
        var foundRepeat = currentEditTextViewPosition
        // From the last row the search starts at index 0. It can return the current row itself if
        // that row is the only unlocked one.
        if (currentEditTextViewPosition >= (adapter.data.size - 1)) {
            // 已到最后一项，从头查找第一个未锁定库存的商品。
            for (i in list.indices) {
                if (list[i].is_lock_inventory == "0") {
                    foundRepeat = i
                    break
                }
            }
        } else {
            for (i in currentEditTextViewPosition + 1 until list.size) {
                if (list[i].is_lock_inventory == "0") {
                    foundRepeat = i
                    break
                }
            }

            if (foundRepeat == currentEditTextViewPosition) {
                for (i in 0..currentEditTextViewPosition) {
                    if (list[i].is_lock_inventory == "0") {
                        foundRepeat = i
                        break
                    }
                }
            }
        }

        return foundRepeat
    }

    /**
     * Created lazily and never added to the view tree; it exists only as the keyboard's input
     * target and as the source of text-change events.
     */
    private val inputEditText: EditText by lazy {
        EditText(this).apply {
            val filter: FloorValueFilter = FloorValueFilter().setDigits(2)
            filters = arrayOf<InputFilter?>(filter)
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    // Mirrors the typed text into the highlighted cell so the row shows the edit
                    // without rebinding the adapter.
                    currentEditTextView?.text = s?.toString()
                    val item = adapter.getItem(currentEditTextViewPosition)
                    item?.let {
                        // A change is counted when the text differs from the stored stock and
                        // either the item was limited or the new text is non-empty. Clearing an
                        // unlimited item therefore does not mark the screen as changed.
                        if (it.stock != s?.toString()){
                            if (it.is_limit_stock == "1")
                                isChange = true
                            else if (s?.toString() != "")
                                isChange = true
                        }
                        // Empty text means unlimited stock ("0"); any text marks the item limited
                        // ("1").
                        it.is_limit_stock = if (s?.toString().isNullOrEmpty()) "0" else "1"
                        it.stock = s?.toString() ?: "0"
                    }
                }
            })
        }
    }

    override fun onCreateAdapter(): StoreProductAdjustStockAdapter {
        return StoreProductAdjustStockAdapter(list)
    }

    /**
     * Every row comes from the intent, so there is nothing to load.
     */
    override fun onLoad(isLoadMore: Boolean) {

    }

    fun initToolBarView() {

        val toolbarContainer: View = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)
        toolbarContainer.findViewById<TextView>(R.id.tv_title).text = "批量修改库存"
        val ivBack = toolbarContainer.findViewById<ImageView>(R.id.iv_back)
        ivBack.setImageResource(R.mipmap.ic_back_black)
        ivBack.setOnClickListener { onBackPressed() }

        setToolbarContainer(toolbarContainer, false)
    }

    /**
     * Leaves at once when nothing changed; otherwise it finishes only after the user confirms the
     * dialog.
     */
    override fun onBackPressed() {
        if (!isChange) {
            finish()
        } else {
            val confirmDialog: CommonConfirmDialog = CommonConfirmDialog.newInstance("", "数据暂未保存，是否确认返回？", false)
            confirmDialog.show(supportFragmentManager, "common")
            confirmDialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    confirmDialog.dismiss()
                    finish()
                }
            })
        }
    }

    /**
     * Builds one request from the current list state, sending only items whose is_lock_inventory
     * is "0".
     */
    fun save() {

        val adjustStockReq = StoreProductAdjustStockReq()
        val products = ArrayList<StoreProductAdjustStockReqProduct>()
        for (productManageItem in list) {
            if (productManageItem.is_lock_inventory == "0") {
                products.add(StoreProductAdjustStockReqProduct().apply {
                    custom_product_id = productManageItem.custom_product_id
                    // Blank or whitespace-only stock is sent as an empty string, which pairs with
                    // is_limit_stock "0" from the text watcher. Other values are passed through
                    // NumberUtils.toStringDecimal.
                    stock = if (productManageItem.stock.toString().trim().isNotEmpty())
                        NumberUtils.toStringDecimal(productManageItem.stock)
                    else
                        ""
                    is_limit_stock = productManageItem.is_limit_stock
                })
            }
        }

        // With no unlocked items there is nothing to send, so the screen closes with RESULT_OK and
        // makes no network call.
        if (products.isEmpty()) {
            setResult(RESULT_OK)
            finish()
            return
        }

        adjustStockReq.products = products
        // Sends the sell weight unit from the system config alongside the products; this is null
        // when no config is present.
        adjustStockReq.weight_unit = SystemSettingsUtils.getConfig()?.sell_weight_unit

        StoreService.batchAdjustStock(adjustStockReq)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun showProgressDialog(): Context {
                    return this@StoreProductAdjustStockActivity
                }

                override fun onSucceed(t: Any) {
                    ToastUtils.show("批量调整成功")
                    // The event is posted before finishing so other screens that show store
                    // products can refresh, and RESULT_OK tells the caller of star that stock was
                    // saved.
                    EventBus.getDefault().post(StoreProductChangeEvent())
                    setResult(RESULT_OK)
                    finish()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK with data from the detail screen's request code patches the list; any
        // other result leaves the rows as they were.
        if (requestCode == StoreProductDetailActivity.REQUEST_CODE && resultCode == RESULT_OK && data != null) {

            val result = data.getSerializableExtra(StoreProductDetailActivity.Result_entity) as StoreProductDetailResult
            findViewById<FrameLayout>(R.id.fl_keyboard).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE

            // Clears the current selection before the row at settingPosition is rewritten with the
            // lock state and stock returned by the detail screen.
            setTextView(-1)

            list[settingPosition].shop_product_name = result.shop_product_name
            list[settingPosition].image = result.image
            list[settingPosition].is_lock_inventory = result.is_lock_inventory
            list[settingPosition].stock = result.stock
            // Only the changed row is rebound, which applies the new lock state and stock to that
            // row.
            adapter.notifyItemChanged(settingPosition)
        }
    }

    companion object {
        /**
         * Starts this screen for a result with request code 4615. The list is sent as a
         * Serializable extra, and onInit reads it back under the same "productList" key.
         */
        fun star(activity: Activity, productList: ArrayList<StoreProductManageItem>) {
            Intent(activity, StoreProductAdjustStockActivity::class.java).apply {
                putExtra("productList", productList as Serializable)
                activity.startActivityForResult(this, 4615)
            }
        }
    }
}
