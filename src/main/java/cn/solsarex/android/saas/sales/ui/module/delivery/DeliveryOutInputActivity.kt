/*
 * Lets the user choose how much of one goods line to take from each stock batch in a warehouse,
 * then returns the chosen batches to the caller. start() passes the warehouse id and goods entity,
 * onCreate builds the header and list, and getDeliveryOutGoodBatchList loads batches once on
 * creation and again on every search. selectList holds the chosen batches across all loads, while
 * batchList is refilled from each response and drives the adapter. A batch is matched between the
 * two lists by five fields: agent_sell_id, batch_number, container_no, owner_id and board_id. On
 * the first load with no earlier choice, the ordered amount is spread over the batches in list
 * order; after that, edits come from the keypad dialog in showGoodEditDialog, and freshView
 * recomputes the count and totals after each change.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.DeliveryOutGoodBatchEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.QuotationGoodEntity
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.service.DeliveryService
import cn.solsarex.android.saas.sales.ui.widget.DeliveryOutInputGoodBatchAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.keyboard.delivery.KeyBoardHelperDeliveryOutInput

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_delivery_out_input.*

import java.util.concurrent.TimeUnit

/**
 * 输入出库数量/重量
 */
class DeliveryOutInputActivity : ToolbarActivity() {

    /**
     * Read from the intent in initView. If the extra is missing it stays null, so the header stays
     * blank and tapping a row opens no dialog.
     */
    private var goodEntity: QuotationGoodEntity? = null
    /**
     * Created in initView over batchList, so it shows whatever batchList holds after the next
     * notify call.
     */
    private lateinit var batchAdapter: DeliveryOutInputGoodBatchAdapter
    /**
     * Holds only the batches from the latest response. It is cleared at the start of each
     * successful load, so it reflects the current search text.
     */
    private var batchList: ArrayList<DeliveryOutGoodBatchEntity> = arrayListOf()
    /**
     * Holds the batches the user has chosen, with their out amounts. It is seeded from the goods
     * entity's batch_list, survives searches, and is what the save button returns.
     */
    private var selectList: ArrayList<DeliveryOutGoodBatchEntity> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery_out_input)
        initView()
        // This initial load shows the progress dialog; the later loads triggered by searching do
        // not.
        getDeliveryOutGoodBatchList(true)
    }

    companion object {
        /**
         * Starts the screen for a result with request code 4504; initView and
         * getDeliveryOutGoodBatchList read warehouseId and goodEntity back. A null context starts
         * nothing.
         */
        fun start(context: Activity?, warehouseId: String?, goodEntity: QuotationGoodEntity?) {
            val intent = Intent(context, DeliveryOutInputActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("goodEntity", goodEntity)
            context?.startActivityForResult(intent, 4504)
        }
    }

    private fun initView() {
        setToolbarTitle("输入出库数量/重量")
        // The nullable cast accepts a missing extra and leaves goodEntity null instead of
        // throwing.
        goodEntity = intent.getSerializableExtra("goodEntity") as QuotationGoodEntity?
        goodEntity?.run {
            tv_goods_name.text = define_name
            ImageLoader.getInstance().load(img_url)
                    .placeholderId(R.mipmap.ic_stock_image_default)
                    .errorId(R.mipmap.ic_stock_image_default)
                    .into(iv_pic)

            // Builds the ordered-amount text by goods type. Multi-unit goods show packageValue
            // with unit_name, and bulk goods show weight with unit_name. Fixed goods show
            // packages, plus the weight in the system weight unit only when the fixed-weight
            // setting is on. Any other type shows both packages and weight. For example, fixed
            // goods with packageValue 5 and the setting off show only the package figure and
            // package unit.
            val builder = StringBuilder()

            if (TransformUtil.isFixedMultiUnit(ifFixed)) {
                builder.append(NumberUtils.toStringDecimal(packageValue))
                        .append(unit_name)
            } else if (TransformUtil.isBulk(ifFixed)) {
                builder.append(NumberUtils.toStringDecimal(weight))
                        .append(unit_name)
            } else if (TransformUtil.isFixed(ifFixed)) {
                builder.append(NumberUtils.toStringDecimal(packageValue))
                        .append(package_unit_name)
                if (isOpenFixedWeight) {
                    builder.append(NumberUtils.toStringDecimal(weight))
                            .append(SystemSettingsUtils.getWeightUnit())
                }
            } else {
                builder.append(NumberUtils.toStringDecimal(packageValue))
                        .append(package_unit_name)
                        .append(NumberUtils.toStringDecimal(weight))
                        .append(unit_name)
            }

            // The label reads as a gift amount when is_gift is "1" and as an order amount
            // otherwise.
            val quantityKind = if (is_gift == "1") "赠送" else "订货"
            tv_order_number.text = "${quantityKind}量：$builder"

            // Restores an earlier selection. When one exists, the first load copies its out
            // amounts onto matching batches instead of allocating automatically.
            batch_list?.let {
                selectList.clear()
                selectList.addAll(it)
            }
        }

        // The hint mentions board numbers only when the board setting is on.
        if (SystemSettingsUtils.isOpenBoard()) {
            et_search.hint = "搜索批次号/板号/货主"
        } else {
            et_search.hint = "搜索批次号/货主"
        }

        et_search.filters = arrayOf<InputFilter>(EmojiInputFilter())

        // Each edit reloads once the text has stayed unchanged for Constant.TEXT_CHANGE_TIME_SPANS
        // milliseconds. skipInitialValue prevents a second load at startup, since onCreate already
        // loads once.
        RxTextView.afterTextChangeEvents(et_search)
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPANS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { getDeliveryOutGoodBatchList(false) })

        // The keyboard search action hides the keyboard, reloads at once and consumes the event;
        // any other action returns false and is left to default handling.
        et_search.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(v)
                getDeliveryOutGoodBatchList(false)

                true
            } else {
                false
            }
        }

        rcy_product.layoutManager = LinearLayoutManager(this)
        // The adapter gets both unit names for labelling rows. It holds this same batchList
        // instance, so the list must be changed in place, never reassigned.
        batchAdapter = DeliveryOutInputGoodBatchAdapter(batchList, goodEntity?.package_unit_name, goodEntity?.unit_name)
        rcy_product.adapter = batchAdapter
        // Tapping a row opens the keypad dialog for that row's batch.
        batchAdapter.setOnItemClickListener(OnItemClickListener { _, _, position ->
            showGoodEditDialog(position)
        })

        // Returns only the selected batches, under "batchList"; batches that were not chosen are
        // left out.
        tv_save.setOnClickListener {
            val intent = Intent()
            intent.putExtra("batchList", selectList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Stays true until the first successful response that carries a list. Only that response may
     * auto-allocate or restore the starting selection.
     */
    private var isFirst = true

    /**
     * Fetches batches for the goods' product in the intent's warehouse, filtered by the current
     * search text, and merges them with selectList. Each response replaces batchList completely.
     * The first one allocates or restores amounts; later ones only copy amounts from selectList
     * onto matching batches.
     */
    private fun getDeliveryOutGoodBatchList(isShowProgress: Boolean) {
        val shopSetEntity = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        // Inverts the stored shop setting: a value of "1" sends "0", and anything else, including
        // a missing setting, sends "1".
        val noBatchCancelStock = if (shopSetEntity?.no_batch_cancel_stock == "1") "0" else "1"
        val productId = goodEntity?.product_id
        val warehouseId = intent.getStringExtra("warehouseId")
        val queryKey = et_search.text.toString()
        // A fixed purpose value, passed to the service unchanged.
        val purpose = "1"
        DeliveryService.getDeliveryOutGoodBatchList(productId, warehouseId, queryKey, purpose, noBatchCancelStock)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<DeliveryOutGoodBatchEntity>?>() {
                    override fun onSucceed(t: ListData<DeliveryOutGoodBatchEntity>?) {
                        // Cleared before the list is checked, so a response without a list leaves
                        // the screen on the empty view.
                        batchList.clear()
                        val list = t?.list
                        if (list != null) {
                            if (isFirst) {
                                isFirst = false

                                // 首次进入且未选批次时，按订货量依次分配到各批次
                                if (selectList.isNullOrEmpty()) {
                                    // Running remainders of the ordered package count and weight.
                                    // Each batch takes what it holds, up to what is left, so once
                                    // a remainder reaches 0, later batches get nothing from it.
                                    var tempQuantity = NumberUtils.toDouble(goodEntity?.packageValue)
                                    var tempWeight = NumberUtils.toDouble(goodEntity?.weight)

                                    val size = list.size
                                    for (i in 0 until size) {
                                        // Multi-unit goods first convert the batch's stock into
                                        // the goods' unit level, using the conversion fields of
                                        // the last unit_list entry.
                                        if (TransformUtil.isFixedMultiUnit(goodEntity?.ifFixed)) {
                                            // If unit_list is null, the batch's quantity is taken
                                            // as 0.0.
                                            val quantity = goodEntity?.unit_list?.let { list1 ->
                                                val item = list1[list1.size - 1]


                                                // Combines packageValue with relation_master through
                                                // NumberUtils.mul, then adds the finer counts below.
                                                var tempGrade1 = NumberUtils.mul(arrayOf(NumberUtils.toDouble(list[i].packageValue), NumberUtils.toDouble(item.relation_master)))

                                                // With more than two unit levels, first_number is
                                                // combined with relation_value and second_number is
                                                // added; with two or fewer, only first_number is
                                                // added.
                                                tempGrade1 += if (list1.size > 2) {
                                                    val tempGrade2 = NumberUtils.mul(arrayOf(NumberUtils.toDouble(list[i].first_number), NumberUtils.toDouble(item.relation_value)))
                                                    tempGrade2 + NumberUtils.toDouble(list[i].second_number)
                                                } else {
                                                    NumberUtils.toDouble(list[i].first_number)
                                                }


                                                // Converts the total to the goods' unit_level. Level
                                                // "1" divides by relation_master, the last entry's
                                                // own level keeps the total, and any other level
                                                // divides by relation_value.
                                                if ("1" == goodEntity?.unit_level) {
                                                    NumberUtils.div(arrayOf(NumberUtils.toDouble(tempGrade1), NumberUtils.toDouble(item.relation_master)))
                                                } else if (item.level == goodEntity?.unit_level) {
                                                    NumberUtils.toDouble(tempGrade1)
                                                } else {
                                                    NumberUtils.div(arrayOf(NumberUtils.toDouble(tempGrade1), NumberUtils.toDouble(item.relation_value)))
                                                }
                                            } ?: 0.0

                                            // A batch is taken whole if it fits in the remainder,
                                            // otherwise only the remainder is taken. For example,
                                            // a remainder of 5 with converted batches of 3 and 4
                                            // gives out_package 3, then 2; a third batch gets null
                                            // and is not selected.
                                            if (NumberUtils.toDouble(tempQuantity) > 0) {
                                                if (quantity <= tempQuantity) {
                                                    list[i].out_package = NumberUtils.toStringDecimal(quantity)
                                                    tempQuantity -= quantity
                                                } else {
                                                    list[i].out_package = NumberUtils.toStringDecimal(tempQuantity)
                                                    tempQuantity = 0.0
                                                }

                                                selectList.add(list[i])
                                            } else {
                                                list[i].out_package = null
                                            }
                                        } else if (TransformUtil.isBulk(goodEntity?.ifFixed)) {
                                            // Bulk goods are allocated by weight only. For
                                            // example, an order of 10 with batch weights 6 and 8
                                            // gives out_weight 6 (4 left), then 4 (0 left); any
                                            // later batch gets null and stays unselected.
                                            if (NumberUtils.toDouble(tempWeight) > 0) {
                                                if (NumberUtils.toDouble(list[i].weight) <= tempWeight) {
                                                    tempWeight -= NumberUtils.toDouble(list[i].weight)

                                                    list[i].out_weight = list[i].weight
                                                } else {
                                                    list[i].out_weight = NumberUtils.toStringDecimal(tempWeight)
                                                    tempWeight = 0.0
                                                }

                                                selectList.add(list[i])
                                            } else {
                                                list[i].out_weight = null
                                            }
                                        } else if (TransformUtil.isFixed(goodEntity?.ifFixed)) {
                                            // Fixed goods allocate packages and weight separately,
                                            // but only a batch that receives packages is added to
                                            // selectList.
                                            if (NumberUtils.toDouble(tempQuantity) > 0) {
                                                if (NumberUtils.toDouble(list[i].packageValue) <= tempQuantity) {
                                                    tempQuantity -= NumberUtils.toDouble(list[i].packageValue)

                                                    list[i].out_package = list[i].packageValue
                                                } else {
                                                    list[i].out_package = NumberUtils.toStringDecimal(tempQuantity)
                                                    tempQuantity = 0.0
                                                }

                                                selectList.add(list[i])
                                            } else {
                                                list[i].out_package = null
                                            }
                                            if (NumberUtils.toDouble(tempWeight) > 0) {
                                                if (NumberUtils.toDouble(list[i].weight) <= tempWeight) {
                                                    tempWeight -= NumberUtils.toDouble(list[i].weight)

                                                    list[i].out_weight = list[i].weight
                                                } else {
                                                    list[i].out_weight = NumberUtils.toStringDecimal(tempWeight)
                                                    tempWeight = 0.0
                                                }
                                            } else {
                                                list[i].out_weight = null
                                            }
                                        } else {
                                            // Remaining goods types allocate both packages and
                                            // weight; hasData adds the batch if it received either
                                            // one.
                                            var hasData = false
                                            if (NumberUtils.toDouble(tempQuantity) > 0) {
                                                hasData = true
                                                if (NumberUtils.toDouble(list[i].packageValue) <= tempQuantity) {
                                                    tempQuantity -= NumberUtils.toDouble(list[i].packageValue)

                                                    list[i].out_package = list[i].packageValue
                                                } else {
                                                    list[i].out_package = NumberUtils.toStringDecimal(tempQuantity)
                                                    tempQuantity = 0.0
                                                }
                                            } else {
                                                list[i].out_package = null
                                            }
                                            if (NumberUtils.toDouble(tempWeight) > 0) {
                                                hasData = true
                                                if (NumberUtils.toDouble(list[i].weight) <= tempWeight) {
                                                    tempWeight -= NumberUtils.toDouble(list[i].weight)

                                                    list[i].out_weight = list[i].weight
                                                } else {
                                                    list[i].out_weight = NumberUtils.toStringDecimal(tempWeight)
                                                    tempWeight = 0.0
                                                }
                                            } else {
                                                list[i].out_weight = null
                                            }

                                            if (hasData) {
                                                selectList.add(list[i])
                                            }
                                        }


                                        // Every batch goes into batchList, whether or not it was
                                        // allocated anything.
                                        batchList.add(list[i])

                                    }
                                } else {
                                    // Restore path. Each batch copies its amounts from the first
                                    // selected entry with the same five identifying fields; a
                                    // batch with no match keeps the out values the response
                                    // carried.
                                    list.forEach { item ->
                                        run breaking@{
                                            // return@breaking exits only the inner forEach, acting
                                            // as a break on the first match; the outer loop moves
                                            // on to the next batch.
                                            selectList.forEach { selectedItem ->
                                                if (item.agent_sell_id == selectedItem.agent_sell_id
                                                    && item.batch_number == selectedItem.batch_number
                                                    && item.container_no == selectedItem.container_no
                                                    && item.owner_id == selectedItem.owner_id
                                                    && item.board_id == selectedItem.board_id
                                                ) {
                                                    item.out_package = selectedItem.out_package
                                                    item.out_weight = selectedItem.out_weight

                                                    return@breaking
                                                }
                                            }

                                        }

                                        batchList.add(item)
                                    }
                                }
                            } else {
                                // Later searches reapply the stored selection the same way, so
                                // amounts entered earlier reappear when a batch returns to the
                                // filtered list.
                                list.forEach { item ->
                                    run breaking@{
                                        selectList.forEach { selectedItem ->
                                            if (item.agent_sell_id == selectedItem.agent_sell_id
                                                && item.batch_number == selectedItem.batch_number
                                                && item.container_no == selectedItem.container_no
                                                && item.owner_id == selectedItem.owner_id
                                                && item.board_id == selectedItem.board_id
                                            ) {
                                                item.out_package = selectedItem.out_package
                                                item.out_weight = selectedItem.out_weight

                                                return@breaking
                                            }
                                        }

                                    }

                                    batchList.add(item)
                                }
                            }
                        }

                        // A full refresh is needed because batchList was rebuilt from scratch.
                        batchAdapter.notifyDataSetChanged()

                        // When no batches came back, including a response with no list, the empty
                        // view replaces the header row and the list.
                        if (batchList.isNullOrEmpty()) {
                            ll_product_label.visibility = View.GONE
                            rcy_product.visibility = View.GONE
                            rl_empty_view.visibility = View.VISIBLE
                        } else {
                            ll_product_label.visibility = View.VISIBLE
                            rcy_product.visibility = View.VISIBLE
                            rl_empty_view.visibility = View.GONE
                        }

                        // Totals are computed from selectList, which the first load may have just
                        // filled.
                        freshView()
                    }

                    // Supplies the activity as the dialog context only for the initial load;
                    // search reloads pass null.
                    override fun showProgressDialog(): Context? {
                        return if (isShowProgress) this@DeliveryOutInputActivity else null
                    }
                })
    }

    /**
     * Read once while the activity is constructed, and this copy is what initView uses. freshView
     * queries the setting again on every call.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    /**
     * Opens the keypad dialog for one batch. On confirm, it writes the entered amounts onto that
     * batch and adds, updates or removes the batch's entry in selectList.
     */
    private fun showGoodEditDialog(position: Int) {
        val item = batchList[position]

        goodEntity?.let { good ->
            val input = KeyBoardHelperDeliveryOutInput()
                    .initDialog(this@DeliveryOutInputActivity, good, item)
            input.setOnClickListener(object : KeyBoardHelperDeliveryOutInput.OnClickListener {
                        // Removal depends on goods type. Multi-unit and fixed goods are removed
                        // when the quantity is zero, bulk goods when the weight is zero, and
                        // calibration goods only when both are zero; other types are never
                        // removed.
                        override fun onConfirm(quantity: String?, weight: String?) {
                            var isAdd = false
                            var isRemove = false

                            if (TransformUtil.isFixedMultiUnit(good.ifFixed) || TransformUtil.isFixed(good.ifFixed)) {
                                if (NumberUtils.toDouble(quantity) == 0.0) {
                                    isRemove = true
                                }
                            } else if (TransformUtil.isBulk(good.ifFixed)) {
                                if (NumberUtils.toDouble(weight) == 0.0) {
                                    isRemove = true
                                }
                            } else if (TransformUtil.isCalibration(good.ifFixed)) {
                                if (NumberUtils.toDouble(quantity) == 0.0 && NumberUtils.toDouble(weight) == 0.0) {
                                    isRemove = true
                                }
                            }


                            // The row always takes the entered values, even when it is being
                            // removed from the selection.
                            item.out_package = quantity
                            item.out_weight = weight

                            // Looks for the selected entry with the same five identifying fields;
                            // isAdd records that such an entry already existed.
                            selectList.lastIndex.let {
                                for (i in 0..it) {
                                    val selectedItem = selectList[i]
                                    if (selectedItem.agent_sell_id == item.agent_sell_id
                                        && selectedItem.batch_number == item.batch_number
                                        && selectedItem.container_no == item.container_no
                                        && selectedItem.owner_id == item.owner_id
                                        && selectedItem.board_id == item.board_id) {

                                        isAdd = true

                                        // removeAt is followed by break, so the loop stops before
                                        // reading from the shortened list.
                                        if (isRemove) {
                                            selectList.removeAt(i)
                                        } else {
                                            // Updating the stored entry matters when it is a
                                            // different object from the row. After a search
                                            // reload, rows are fresh objects that only carry
                                            // copied values.
                                            selectedItem.out_package = quantity
                                            selectedItem.out_weight = weight
                                        }

                                        break
                                    }
                                }
                            }


                            // A new non-zero entry is added as the row object itself; a zero entry
                            // that was never selected is not added.
                            if (!isAdd && !isRemove) {
                                selectList.add(item)
                            }

                            // Only the edited row is redrawn, and then the totals are recomputed.
                            batchAdapter.notifyItemChanged(position)

                            freshView()

                    }
            })
            input.show()
        }
    }

    /**
     * Recomputes the selected-batch count and the summed quantity and weight of selectList. The
     * count is coloured differently when nothing is selected.
     */
    @SuppressLint("SetTextI18n")
    fun freshView() {
        tv_select_count.text = "已选批次（${selectList.size}）"

        val colorRes = if (selectList.isNullOrEmpty()) R.color.color_line_title else R.color.color_F40C0C
        // Passes the chosen colour and the "（" marker to SpanUtil to style the count text.
        SpanUtil.setTextColorSpan(tv_select_count, ContextCompat.getColor(this, colorRes), "（")

        var quantity = 0.0
        var weight = 0.0

        // For multi-unit goods, each out_package is divided by the relation_master of the
        // unit_list entry whose unit_id matches the goods' unit_id; if several entries match, the
        // last one wins. Other types add out_package unchanged.
        for (item in selectList) {
            if (TransformUtil.isFixedMultiUnit(goodEntity?.ifFixed)) {
                var relation = ""
                goodEntity?.let { goodEntity ->
                    goodEntity.unit_list?.let {
                        for (bean in it) {
                            if (bean.unit_id == goodEntity.unit_id) {
                                relation = bean.relation_master ?: ""
                            }
                        }
                    }
                }

                quantity += NumberUtils.div(arrayOf(NumberUtils.toDouble(item.out_package), NumberUtils.toDouble(relation)))
            } else {
                quantity += NumberUtils.toDouble(item.out_package)
            }
        }

        // A fresh read of the setting that shadows the field of the same name.
        val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()
        selectList.forEach {
            // This check uses each selected batch's own ifFixed, whereas the quantity loop above
            // uses the goods' type.
            if ((TransformUtil.isFixed(it.ifFixed) && isOpenFixedWeight) || TransformUtil.isCalibration(it.ifFixed) || TransformUtil.isBulk(it.ifFixed)) {
                // For fixed batches with the weight setting on, and for calibration and bulk
                // batches, the weight is adjusted by unit_id and the kg setting. With unit_id "2"
                // and the setting off, out_weight goes through NumberUtils.mul with "2"; with
                // unit_id "1" and the setting on, through NumberUtils.div with "2"; otherwise it
                // is added as is.
                weight += if (goodEntity?.unit_id == "2" && !SystemSettingsUtils.isOpenKg()) {
                    NumberUtils.mul(NumberUtils.toString(it.out_weight), "2")
                } else if (goodEntity?.unit_id == "1" && SystemSettingsUtils.isOpenKg()) {
                    NumberUtils.div(NumberUtils.toString(it.out_weight), "2")
                } else {
                    NumberUtils.toDouble(it.out_weight)
                }
            } else {
                weight += NumberUtils.toDouble(it.out_weight)
            }
        }

        // Shows the quantity, then the "件" label, then the weight with the system weight unit,
        // each formatted by toStringDecimal.
        tv_goods_total_number.text = "${NumberUtils.toStringDecimal(quantity)}件${NumberUtils.toStringDecimal(weight)}${SystemSettingsUtils.getWeightUnit()}"
    }



    private fun getEmptyView(): View {
        val view = View.inflate(this, R.layout.layout_common_empty_view, null)
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        view.findViewById<TextView>(R.id.tv_title).text = "暂无数据"

        return view
    }
}
