/*
 * Lets the user edit the per-level prices of a batch of store products passed in by intent, then
 * submits them all in one request. Tapping a level's price selects it, highlights its cell and
 * shows a custom numeric keyboard attached to a hidden EditText, whose text is written back into
 * that level's price. Tiered levels are edited on a separate screen, and that screen's result
 * replaces the level's items; the product detail screen's result replaces a product's name, image
 * and levels. The activity and the adapter share the selection (select_product_postion,
 * select_level_postion), which must be valid before the text watcher, findNextPosition or
 * onActivityResult index into list. Saving first checks every level, then posts the request, sends
 * a change event and finishes with RESULT_OK.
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.LevelItem
import cn.solsarex.android.saas.sales.entity.StoreProductAdjustPriceReq
import cn.solsarex.android.saas.sales.entity.StoreProductAdjustPriceReqProduct
import cn.solsarex.android.saas.sales.entity.StoreProductDetailResult
import cn.solsarex.android.saas.sales.entity.StoreProductManageItem
import cn.solsarex.android.saas.sales.entity.event.StoreProductChangeEvent
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.TouchLinearLayout
import cn.solsarex.android.saas.sales.ui.widget.StoreProductAdjustPriceAdapter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_store_product_adjust_price.*

import org.greenrobot.eventbus.EventBus

import java.util.ArrayList

/**
 * @description:
 * 批量调整价格
 */
class StoreProductAdjustPriceActivity : ListActivity<StoreProductAdjustPriceAdapter, StoreProductManageItem>() {
    /**
     * Tag for the debug logs written by the animation and scroll listeners.
     */
    private val TAG = "StoreProductAdjustPriceActivity"
    /**
     * Set true when price text is typed or a tiered price list comes back; while true, the back
     * button asks for confirmation before leaving.
     */
    var isChange = false
    /**
     * Raised by setTextView before it starts a smooth scroll, so the scroll listener repeats the
     * highlight pass once scrolling settles; a user drag clears it, so manual scrolls never
     * re-open the keyboard.
     */
    var isScroll = false
    /**
     * Price label of the selected cell; the hidden EditText's watcher copies every change into it
     * so the row shows what is typed.
     */
    var currentEditTextView: TextView? = null
    var keyboardHelperBase: KeyboardHelper_Base? = null
    /**
     * Product index whose detail screen was opened from tv_go_setting; onActivityResult writes the
     * returned detail into this row.
     */
    var settingPosition = 0
    /**
     * Products received from the intent; left empty when the extra is absent.
     */
    var productList: ArrayList<StoreProductManageItem> = arrayListOf() //商品列表
    /**
     * Selected product and level indexes, -1 meaning none; the level index points into that
     * product's level_list_for_adjust_price.
     */
    var select_product_postion = -1
    var select_level_postion = -1

    companion object {

        /**
         * Opens the screen with request code 4615; a null list is allowed and results in an empty
         * screen.
         */
        fun star(activity: Activity, productList: ArrayList<StoreProductManageItem>?) {
            Intent(activity, StoreProductAdjustPriceActivity::class.java).apply {
                putExtra("productList", productList)
                activity.startActivityForResult(this, 4615)
            }
        }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_store_product_adjust_price
    }

    override fun onCreateAdapter(): StoreProductAdjustPriceAdapter {
        return StoreProductAdjustPriceAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        if (intent.getSerializableExtra("productList") != null) {
            productList = intent.getSerializableExtra("productList") as ArrayList<StoreProductManageItem>
        }
        initToolBarView()
        onLoadSuccess(productList)
        // Registers tv_go_setting as a child-click view, so taps on it reach onItemChildClick.
        adapter.addChildClickViewIds(R.id.tv_go_setting)
        adapter.setOnClickListener(object : StoreProductAdjustPriceAdapter.OnClickListener {
            // The selection is kept in the activity, so onActivityResult knows which level
            // receives the tiered prices. It is cleared in the adapter, so no cell is drawn as
            // being edited while the keyboard is hidden.
            override fun goLevelPriceSetting(position: Int, levelPosition: Int) {
                select_product_postion = position
                select_level_postion = levelPosition
                adapter.select_product_postion = -1
                adapter.select_level_postion = -1
                fl_keyboard.visibility = View.GONE
                ll_bottom.visibility = View.VISIBLE
                StoreProductLevelPriceSettingActivity.star(this@StoreProductAdjustPriceActivity, list[select_product_postion].level_list_for_adjust_price!![select_level_postion].items, adapter.getItem(position).price_unit)
            }

            // The selection is copied into both the activity and the adapter before setTextView,
            // which needs it to find and highlight the cell.
            override fun input(position: Int, levelPosition: Int) {
                select_product_postion = position
                select_level_postion = levelPosition
                adapter.select_product_postion = select_product_postion
                adapter.select_level_postion = select_level_postion
                setTextView()
            }

        })

        // Only logs when running item animations finish; it does not affect selection or
        // highlighting.
        recyclerView.itemAnimator?.isRunning(object : RecyclerView.ItemAnimator.ItemAnimatorFinishedListener {
            override fun onAnimationsFinished() {
                Log.e(TAG, "onAnimationsFinished: ")
            }

        })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                Log.e(TAG, "onScrollStateChanged: $newState")
                // A drag means the user is scrolling by hand, so any pending programmatic
                // re-highlight is cancelled.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) isScroll = false
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Repeats setTextView's highlight pass after its smooth scroll stops, because
                    // cells that were off screen before the scroll could not be found then. For
                    // example, if product 12 was chosen via Next while rows 0 to 5 were visible,
                    // its cell only exists after the scroll lands.
                    if (isScroll) {
                        adapter.data.forEachIndexed { index, item ->
                            val firstChild: LinearLayout? = recyclerView.layoutManager?.findViewByPosition(index) as? LinearLayout
                            if (firstChild != null) {
                                val level: RecyclerView? = firstChild.findViewById<View>(R.id.rv_info_item) as? RecyclerView
                                item.level_list_for_adjust_price!!.forEachIndexed { i, entity ->
                                    val layout: TouchLinearLayout =
                                        level?.layoutManager?.findViewByPosition(i) as TouchLinearLayout
                                    val fl_level: TouchLinearLayout = layout.findViewById(R.id.fl_level)
                                    val tv_price: TextView = layout.findViewById(R.id.tv_price)
                                    if (index == select_product_postion && i == select_level_postion) {
                                        fl_level.setBackgroundResource(
                                            R.drawable.shape_str_f40c0c_stroke_width_2dp_r8
                                        )
                                        currentEditTextView = tv_price
                                        showEditKeyboard()
                                    } else {
                                        fl_level.setBackgroundResource(
                                            R.drawable.shape_rec_str_2_e5e7eb_r8_white_bg
                                        )
                                    }
                                }
                            }
                        }
                        // Cleared so later idle states do nothing until setTextView scrolls again.
                        isScroll = false
                    }
                }
            }
        })
        tv_save.setOnClickListener {
            // Shows only the first problem found; the keyboard is hidden only when validation
            // passes.
            if (checkPriceEnable().isNotEmpty()) {
                ToastUtils.show(checkPriceEnable())
                return@setOnClickListener
            }
            fl_keyboard.visibility = View.GONE
            save()
        }
    }

    /**
     * Offscreen EditText that is never added to the layout; the custom keyboard types into it, and
     * the watcher below forwards the result to the model and the visible label.
     */
    private val inputEditText: EditText by lazy {
        EditText(this).apply {
            val filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
            setFilters(filters)
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    val content = s?.toString()
                    currentEditTextView?.text = content
                    isChange = true
                    // Empty input stores "" rather than a number, so checkPriceEnable reports the
                    // level as missing its price. This relies on a valid current selection,
                    // because it indexes list directly.
                    list[select_product_postion].level_list_for_adjust_price!![select_level_postion].price =
                        if(s == null || s.isEmpty()) "" else NumberUtils.toStringDecimal(s)
                }
            })
        }
    }

    /**
     * Clears the selection in both places and refreshes every row to remove the highlight. It then
     * remembers the row and opens its detail screen in price mode.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        fl_keyboard.visibility = View.GONE
        ll_bottom.visibility = View.VISIBLE
        select_product_postion = -1
        select_level_postion = -1
        this.adapter.select_product_postion = select_product_postion
        this.adapter.select_level_postion = select_level_postion
        this.adapter.notifyDataSetChanged()
        settingPosition = position
        val item = list[position]
        StoreProductDetailActivity.starForResult(
            this,
            item.custom_product_id,
            StoreProductDetailActivity.Type_price
        )
    }
    /**
     * Returns at once when nothing is selected. It then scrolls toward the selected product and
     * walks the rows that are currently laid out, giving the selected cell the focus background
     * and all others the default one. Rows without a view are skipped; the scroll listener handles
     * them once the scroll ends.
     */
    private fun setTextView() {
        if(select_product_postion == -1) return
        isScroll = true
        recyclerView.smoothScrollToPosition(select_product_postion)
        (adapter as StoreProductAdjustPriceAdapter).data.forEachIndexed { index, item ->
            val firstChild: LinearLayout? = recyclerView.layoutManager?.findViewByPosition(index) as? LinearLayout
            if (firstChild != null) {
                val level: RecyclerView? = firstChild.findViewById<View>(R.id.rv_info_item) as? RecyclerView
                item.level_list_for_adjust_price!!.forEachIndexed { i, entity ->
                    val layout: TouchLinearLayout = level?.layoutManager?.findViewByPosition(i) as TouchLinearLayout
                    val fl_level: TouchLinearLayout = layout.findViewById(R.id.fl_level)
                    val tv_price: TextView = layout.findViewById(R.id.tv_price)
                    if (index == select_product_postion && i == select_level_postion) {
                        fl_level.setBackgroundResource(
                            R.drawable.shape_str_f40c0c_stroke_width_2dp_r8
                        )
                        currentEditTextView = tv_price
                        showEditKeyboard()
                    } else {
                        fl_level.setBackgroundResource(
                            R.drawable.shape_rec_str_2_e5e7eb_r8_white_bg
                        )
                    }
                }
            }
        }
    }

    /**
     * The keyboard view and its helper are built only on the first call, while the container is
     * still empty. Later calls only re-attach the existing helper to the hidden EditText before
     * showing the keyboard and hiding the bottom bar.
     */
    private fun showEditKeyboard() {
        if (fl_keyboard.childCount == 0) {
            val inflate = LayoutInflater.from(this).inflate(R.layout.layout_keyboard_base, null)
            val key = inflate?.findViewById<View>(R.id.keyboard) as KeyBoardView_Base
            keyboardHelperBase = KeyboardHelper_Base(this, key)
            keyboardHelperBase?.setXml(R.xml.keyboardnumber3)
            keyboardHelperBase?.attachTo(inputEditText)
            fl_keyboard.addView(inflate)
            keyboardHelperBase?.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
                // Validates every product, not just the current one, so Finish keeps the keyboard
                // open until every level is valid.
                override fun onFinish() {
                    if (checkPriceEnable().isNotEmpty()) {
                        ToastUtils.show(checkPriceEnable())
                        return
                    }
                    fl_keyboard.visibility = View.GONE
                    ll_bottom.visibility = View.VISIBLE
                }

                // Moves the selection to the next editable level, then re-highlights it and
                // scrolls to it.
                override fun onNext() {
                    findNextPosition()
                    setTextView()
                }

                override fun onAdd() {
                }

                override fun onMul() {
                }

                override fun onSub() {
                }

            })
        } else {
            keyboardHelperBase?.attachTo(inputEditText)
        }
        fl_keyboard.visibility = View.VISIBLE
        ll_bottom.visibility = View.GONE
    }

    /**
     * Only levels whose is_open_tiered_price is "0" are editable here. The search first looks at
     * later levels of the same product, then the first such level of any later product, then wraps
     * to product 0 and runs up to and including the current product. Example with A[0,"1",0],
     * B["1"], C[0]: from A level 2 it finds C level 0; from C level 0 it wraps to A level 0. If no
     * level qualifies, the selection stays unchanged.
     */
    fun findNextPosition() {
        if (select_level_postion < list[select_product_postion].level_list_for_adjust_price!!.size) {
            for (i in select_level_postion + 1 until list[select_product_postion].level_list_for_adjust_price!!.size) {
                if (list[select_product_postion].level_list_for_adjust_price!![i].is_open_tiered_price == "0") {
                    select_level_postion = i
                    // Only the level index changes in this branch, so the adapter's product index
                    // is already correct.
                    adapter.select_level_postion = select_level_postion
                    return
                }
            }
        }
        for (i in select_product_postion + 1 until list.size) {
            list[i].level_list_for_adjust_price!!.forEachIndexed { index, entity ->
                if (entity.is_open_tiered_price == "0") {
                    select_product_postion = i
                    select_level_postion = index
                    adapter.select_product_postion = select_product_postion
                    adapter.select_level_postion = select_level_postion
                    return
                }
            }
        }
        for (i in 0 until select_product_postion + 1) {
            list[i].level_list_for_adjust_price!!.forEachIndexed { index, entity ->
                if (entity.is_open_tiered_price == "0") {
                    select_product_postion = i
                    select_level_postion = index
                    adapter.select_product_postion = select_product_postion
                    adapter.select_level_postion = select_level_postion
                    return
                }
            }
        }
    }

    /**
     * Nothing is paged in; all data comes from the intent.
     */
    override fun onLoad(isLoadMore: Boolean) {
    }

    /**
     * Builds a custom toolbar whose back arrow goes through onBackPressed, so the unsaved-changes
     * check also applies there.
     */
    fun initToolBarView() {

        val layoutView: View = LayoutInflater.from(this)
            .inflate(R.layout.layout_toolbar_common3, null)

        val tv_title: TextView = layoutView.findViewById(R.id.tv_title)
        tv_title.text = "批量修改价格"

        val iv_left: ImageView = layoutView.findViewById(R.id.iv_back)
        iv_left.setImageResource(R.mipmap.ic_back_black)
        iv_left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        setToolbarContainer(layoutView, false)
    }

    override fun onBackPressed() {
        // With no edits the screen closes at once; otherwise it closes only when the dialog is
        // confirmed.
        if (!isChange) {
            finish()
            return
        }
        val dialog = CommonConfirmDialog.newInstance(
            "",
            "数据暂未保存，是否确认返回？"
        )
        dialog.show(this.supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                dialog.dismiss()
                finish()
            }
        })
    }

    /**
     * Sends every product, changed or not. Before building the request it copies each level's id
     * into level_id on the shared list items. weight_unit comes from the system config and is null
     * when no config is available.
     */
    fun save() {
        val getStoreProductAdjustPriceReq = StoreProductAdjustPriceReq()
        val products = ArrayList<StoreProductAdjustPriceReqProduct>()
        list.forEach {
            it.level_list_for_adjust_price?.forEach { entity ->
                entity.level_id = entity.id
            }
            val storeProductAdjustPriceReqProduct = StoreProductAdjustPriceReqProduct().apply {
                custom_product_id = it.custom_product_id
                level_list_for_adjust_price = it.level_list_for_adjust_price
            }
            products.add(storeProductAdjustPriceReqProduct)
        }
        getStoreProductAdjustPriceReq.weight_unit = SystemSettingsUtils.getConfig()?.sell_weight_unit
        getStoreProductAdjustPriceReq.products = products
        StoreService.batchAdjustPrice(getStoreProductAdjustPriceReq)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun showProgressDialog(): Context {
                    return this@StoreProductAdjustPriceActivity
                }

                // Other screens learn of the new prices through the event and the OK result before
                // this one closes.
                override fun onSucceed(t: Any?) {
                    ToastUtils.show("批量调整成功")
                    EventBus.getDefault()
                        .post(StoreProductChangeEvent())
                    setResult(RESULT_OK)
                    finish()
                }
            })
    }

    /**
     * Returns the first error message, or "" when every level is valid. Levels marked "0" need a
     * price. Other levels need at least one tier, and each tier needs a price, a minimum that is
     * not negative, and, when a maximum is given, a minimum no larger than it.
     */
    fun checkPriceEnable(): String {
        list.forEach {
            it.level_list_for_adjust_price!!.forEach {
                if (it.is_open_tiered_price=="0") {
                    if(it.price.isNullOrEmpty()) {
                        return@checkPriceEnable "请输入${it.name}的单价"
                    }
                } else {
                    if (it.items.isNullOrEmpty()) {
                        return@checkPriceEnable "请输入${it.name}的阶梯价"
                    } else {
                        // Because && binds tighter than ||, the min/max comparison applies only
                        // when max_quantity is non-empty. Example: min "5", max "3" fails; min
                        // "5", max "" passes.
                        it.items?.forEach { item ->
                            if (   item.price.isNullOrEmpty()
                                || NumberUtils.toDouble(item.min_quantity) < 0
                                || !item.max_quantity.isNullOrEmpty()
                                && NumberUtils.toDouble(item.min_quantity) > NumberUtils.toDouble(item.max_quantity)) {
                                return@checkPriceEnable "请完善${it.name}的阶梯价规则"
                            }
                        }
                    }
                }
            }
        }
        return ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Writes the returned tiers into the level chosen in goLevelPriceSetting, redraws that row
        // and then clears the selection.
        if(requestCode == StoreProductLevelPriceSettingActivity.REQUEST_CODE && resultCode == RESULT_OK && data != null){
            val levelPriceList = data.getSerializableExtra(StoreProductLevelPriceSettingActivity.Result_levelPriceList) as ArrayList<LevelItem>
            list[select_product_postion].level_list_for_adjust_price!![select_level_postion].items = levelPriceList
            isChange = true
            adapter.notifyItemChanged(select_product_postion)
            select_product_postion = -1
            select_level_postion = -1
        } else if (requestCode == StoreProductDetailActivity.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            val entity = data.getSerializableExtra(StoreProductDetailActivity.Result_entity) as StoreProductDetailResult
            // onItemChildClick cleared the selection before opening the detail screen, so this
            // call normally returns at once. The product's name, image and levels are then
            // replaced from the returned detail.
            setTextView()
            list[settingPosition].shop_product_name = entity.shop_product_name
            list[settingPosition].image = entity.image
            list[settingPosition].level_list_for_adjust_price = entity.level_list_for_adjust_price
            adapter.notifyItemChanged(settingPosition)
        }
    }
}
