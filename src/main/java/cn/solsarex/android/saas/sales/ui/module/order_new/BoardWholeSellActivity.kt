/*
 * Shows all goods on one board loaded from the stock service, lets the user edit each row's spec,
 * quantity and unit price, and hands the final list on as a sale. initView reads the launch extras
 * and wires the adapter before onLoad fetches the board and fills boardWholeList, the list the
 * adapter displays and every edit mutates. Row taps open a keyboard dialog whose confirmed item
 * replaces the row through replaceProduct. Price taps go through setTextView to a hidden EditText
 * whose watcher writes the typed price back and recomputes the amount with count and
 * getTotalCommission. Confirm either returns the list to the caller or caches it and opens the
 * sales order screen.
 */
package cn.solsarex.android.saas.sales.ui.module.order_new

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.JsonUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodLevelEditEntity
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ProductBoardWholeEntity
import cn.solsarex.android.saas.sales.ui.module.order.SalesOrderActivityNew
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.solsarex.android.saas.sales.ui.widget.BoardWholeSellAdapter
import cn.solsarex.android.saas.sales.ui.widget.ProductLevelSelectAdapter
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.JsonCacheUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base
import cn.solsarex.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New
import cn.solsarex.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit
import cn.solsarex.android.saas.sales_only.ext.zeroToNull

import kotlinx.android.synthetic.main.activity_board_whole_sell.*

class BoardWholeSellActivity : ToolbarActivity() {

	companion object {
		/**
		 * Uses the same extras as the result variant but omits "isForResult", so the confirm
		 * button falls into the branch that caches the list and opens the sales order screen.
		 */
		fun start(context: Activity?, is_agent_sell: Int, batch_number: String?, warehouse_id: String?, board_id: String?,
		          roundingType: String?, roundingMethod: String?, precision: String?) {
			val intent = Intent(context, BoardWholeSellActivity::class.java)
			intent.putExtra("IsAgentSell", is_agent_sell)
			intent.putExtra("BatchNumber", batch_number)
			intent.putExtra("WarehouseId", warehouse_id)
			intent.putExtra("BoardId", board_id)
			intent.putExtra("rounding_type", roundingType)
			intent.putExtra("rounding_method", roundingMethod)
			intent.putExtra("precision", precision)
			context?.startActivity(intent)
		}

		/**
		 * Same, but the picked goods go back to the caller under request code 4116 as
		 * "cart_list" instead of opening a new sales order.
		 */
		fun start(context: Activity?, isForResult: Boolean, is_agent_sell: Int, batch_number: String?, warehouse_id: String?, board_id: String?,
		          roundingType: String?, roundingMethod: String?, precision: String?) {
			// The extra keys must match the ones initView reads, or the fields stay null or 0.
			context?.startActivityForResult(Intent(context, BoardWholeSellActivity::class.java)
					.putExtra("isForResult", isForResult).putExtra("IsAgentSell", is_agent_sell)
					.putExtra("BatchNumber", batch_number).putExtra("WarehouseId", warehouse_id).putExtra("BoardId", board_id)
					.putExtra("rounding_type", roundingType).putExtra("rounding_method", roundingMethod)
					.putExtra("precision", precision), 4116)
		}
	}

	//批次号或者货柜号
	private var batchNumber:String? = null
	//整板ID
	private var boardId:String? = null
	// The rounding settings are passed unchanged to UnitUtils and GoodUtil in count and to both
	// keyboard dialogs, and may be null if the caller sent none.
	var roundingType:String? = null
	var roundingMethod:String? = null
	var precision:String? = null

	//是否代客定价销售
	private var isAgentSell: Int = 0
	//仓库ID
	private var warehouseId:String? = null

	// This is the adapter's backing list: copy, delete, replace and reload all change it in place
	// and then notify the adapter, so list index and adapter position always refer to the same
	// row.
	private var boardWholeList = ArrayList<GoodsItem>()
	private lateinit var boardWholeSellAdapter: BoardWholeSellAdapter

	// This EditText is never added to the layout. It only receives key presses from the custom
	// keyboard, and its watcher turns each change into a price for the highlighted row.
	private val inputEditText: EditText by lazy {
		EditText(this).also {
			it.addTextChangedListener(object : SimpleTextWatcher() {
				override fun onTextChange(s: CharSequence?) {
					// Mirrors the typed text into the highlighted price cell, so the user sees the
					// value before the row is rebound.
					currentEditTextView?.text = s?.toString()
					val item = boardWholeSellAdapter.getItem(currentEditTextViewPosition)
					// The fixed or multi-unit flag decides how the typed text is converted back
					// into the stored price.
					item?.price = UnitUtils.getPriceWithUnitInverse(TransformUtil.isFixed(item?.ifFixed) || TransformUtil.isFixedMultiUnit(item?.ifFixed), s?.toString())
					item?.let { goods -> goods.amount = count(goods) }
				}
			})
		}
	}
	//点击到的值
	private var currentEditTextViewPosition = 0
	//点击到的布局
	private var currentEditTextView: TextView? = null

	// initView must run first, because onLoad uses the ids read from the intent and notifies the
	// adapter that initView creates.
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_board_whole_sell)

		initView()
		onLoad()
	}

	private fun initView() {
		setToolbarTitle("整板销售")
		// A value of 0 means a normal batch sale. Any other value changes the header text and
		// makes onLoad stamp container_no instead of batch_number.
		isAgentSell = intent.getIntExtra("IsAgentSell", 0)
		batchNumber = intent?.getStringExtra("BatchNumber")
		warehouseId = intent?.getStringExtra("WarehouseId")
		boardId = intent?.getStringExtra("BoardId")
		roundingType = intent.getStringExtra("rounding_type")
		roundingMethod = intent.getStringExtra("rounding_method")
		precision = intent.getStringExtra("precision")

		tv_weight_unit.text = "重量（${SystemSettingsUtils.getWeightUnit()}）"

		rcy_board_whole.layoutManager = LinearLayoutManager(this)
		boardWholeSellAdapter = BoardWholeSellAdapter(boardWholeList)
		rcy_board_whole.adapter = boardWholeSellAdapter

		// Hides the price keyboard so it is not left open under the edit dialog.
		boardWholeSellAdapter.setOnItemClickListener { adapter, _, position ->
			val item = adapter!!.getItem(position) as GoodsItem
			showProductEditDialog(position, item)
			fl_keyboard.visibility = View.GONE
		}
		boardWholeSellAdapter.setOnItemChildClickListener { adapter, view, position ->
			val item = adapter!!.getItem(position) as GoodsItem
			when (view.id) {
				R.id.tv_copy -> {
					//复制
					boardWholeList.add(position + 1, CloneObjectUtils.cloneObject(item))
					boardWholeSellAdapter.notifyDataSetChanged()

				}
				R.id.iv_delete -> {
					//删除
					boardWholeList.removeAt(position)
					boardWholeSellAdapter.notifyDataSetChanged()
				}
				R.id.tv_goods_price -> {
					// Highlights this row's price cell and opens the shared number keyboard for
					// it.
					setTextView(position)
				}
				R.id.tv_product_name -> {
					//多规格：品名可以修改子规格，回填子规格的价格
					if (item.product_level.isNotEmpty() && item.product_level.size > 0
							&& !TextUtils.isEmpty(item.product_level_state) && item.product_level_state == "0") {
						showProductLevelPopup(position, item)
					} else {
						showProductEditDialog(position, item)
					}
					fl_keyboard.visibility = View.GONE
				}
			}
		}

		tv_confirm.setOnClickListener {
			if (checkData()) {
				for (item in boardWholeList) {
					// A multi-unit item with no unit chosen gets the first unit_list entry of
					// level "1". If no entry has that level, unit_id stays empty.
					if (TransformUtil.isFixedMultiUnit(item.ifFixed) and TextUtils.isEmpty(item.unit_id)) {
						for (entity in item.unit_list) {
							if (entity.level == "1") {
								item.unit_id = entity.unit_id
								item.unit_name = entity.name
								item.unit_level = "1"
								break
							}
						}
					}
				}
				// Only the second start overload sets this extra, so only that caller gets the
				// list back under request code 4116.
				if (intent.getBooleanExtra("isForResult", false)) {
					setResult(Activity.RESULT_OK, Intent().putExtra("cart_list", boardWholeList))
					finish()
				} else {
					// The sales order screen reads the goods from the productList.json cache.
					JsonCacheUtils.saveJsonToCache(this, "productList.json", JsonUtils.toJson(boardWholeList))
					SalesOrderActivityNew.startActivity(this, boardWholeList)
				}
			}
		}
	}

	private fun onLoad() {
		// bindUntilDestroy ties the request to this screen's lifecycle.
		StockService.getBoardAllProductList(isAgentSell, batchNumber, warehouseId, boardId)
				.compose(ResponseTransformer.transform<ProductBoardWholeEntity>())
				.compose(bindUntilDestroy())
				.subscribe(object : HttpObserver<ProductBoardWholeEntity>() {
					override fun onSucceed(t: ProductBoardWholeEntity?) {
						if (t == null) {
							// A null body is treated as a failure by throwing, not shown as an
							// empty board.
							throw NullPointerException()
						}

						tv_board_number.text = t.board_number + "整板销售"
						val batchText = if (isAgentSell == 0) {
							t.batch_number
						} else {
							t.owner_name + "  " + t.batch_number
						}
						tv_batch_number.text = batchText

						// Clearing first keeps a repeated load from duplicating rows.
						boardWholeList.clear()

						val product = t.product
						if (product != null) {
							for (item in product) {
								// Keeps the loaded count and weight as numbers in the max fields
								// before the display strings are reformatted.
								item.maxPackageValue = NumberUtils.toDouble(item.packageValue)
								item.packageValue = NumberUtils.toStringDecimal(item.packageValue)

								item.maxWeight = NumberUtils.toDouble(item.weight)
								item.weight = NumberUtils.toStringDecimal(item.weight)

								// Each item gets the board's batch number: batch_number for a
								// normal sale, container_no for an agent sale. A null batch number
								// leaves both fields untouched.
								t.batch_number?.let {
									if (isAgentSell == 0) {
										item.batch_number = it
									} else {
										item.container_no = it
									}
								}

								// The amount is computed only after count, weight and price are
								// normalized, because count reads all of them.
								item.amount = count(item)
							}

							boardWholeList.addAll(product)
						}

						boardWholeSellAdapter.notifyDataSetChanged()
					}

					override fun showProgressDialog() = this@BoardWholeSellActivity
				})
	}

	/**
	 * 规格选择弹框
	 */
	private fun showProductLevelPopup(initPosition : Int,goodsItem:GoodsItem){
		var productPop = ProductMultiUnitSelectPop(activity)
		val productLevelSelectAdapter = ProductLevelSelectAdapter(goodsItem.product_level)
		productLevelSelectAdapter.selectLevelId = goodsItem.product_level_id
		productLevelSelectAdapter.setOnItemClickListener { adapter, _, position ->
			val item = adapter!!.getItem(position) as GoodLevelEditEntity?
			//未选择的情况下，才能选择；已经选择的不能更改
			if (TextUtils.isEmpty(goodsItem.product_level_id) && item != null) {
				when {
					//代客户定价仓位不改价，不需要；批次销售代客户定价不改价；不适用批次销售代客户定价什么时候改价
					!goodsItem.isAgent  -> {
						// The level's price replaces the item price only for a non-agent item with
						// no batch number, is_batch_sell "0" and a level price above zero. For
						// example, a level price of "0" keeps the existing price. onLoad stamps
						// batch_number when the board has one and isAgentSell is 0, so those items
						// keep their own price.
						if (TextUtils.isEmpty(goodsItem.batch_number) && goodsItem?.is_batch_sell == "0" && NumberUtils.toDouble(item.price) > 0) {
							goodsItem.price = item.price
						}
					}
				}

				// Once product_level_id is set, the empty-id check above makes later taps in this
				// popup do nothing.
				goodsItem.product_level_id = item.level_id
				goodsItem.product_level_name = item.name

				boardWholeSellAdapter.notifyItemChanged(initPosition)

				// The popup is closed before the quantity dialog opens, so only one overlay is
				// shown.
				productPop.dismiss()
				boardWholeSellAdapter.notifyItemChanged(initPosition)
				//规格选择完，弹出编辑框编辑数量
				showProductEditDialog(initPosition,goodsItem)
			}

		}

		productPop.setAdapter(productLevelSelectAdapter)
		productPop.setTitle(goodsItem.name)
		productPop.show(rcy_board_whole)
	}

	/**
	 * 编辑重量件数等
	 */
	private fun showProductEditDialog(position: Int, goodsItem: GoodsItem) {
		// Multi-unit fixed items use the multi-unit keyboard and all others use the sale keyboard.
		// Both get the warehouse and rounding settings, and both report the confirmed item to
		// replaceProduct.
		if (TransformUtil.isFixedMultiUnit(goodsItem?.ifFixed)) {
			val dialog = KeyBoardHelperMultiUnit()
			dialog.createDialog(this, goodsItem, SalesSettingsUtils.isSubtotalsModified, 0, warehouseId, roundingType, roundingMethod, precision, true)
					.show()
			dialog.setOnClickListener(object : KeyBoardHelperMultiUnit.OnClickListener{
				override fun onConfirm(item: GoodsItem) {
					replaceProduct(position, item)
				}
			})
		} else {
			val khsn = KeyboardHelper_Sale_New()
			khsn.createDialog(this, goodsItem, SalesSettingsUtils.isSubtotalsModified,0, warehouseId, roundingType, roundingMethod, precision, true).show()
			khsn.setOnClickListener(object :KeyboardHelper_Sale_New.OnClickListener{
				override fun onConfirm(entity: GoodsItem) {
					replaceProduct(position,entity)
				}

				// Left empty, so the dialog's remove action never changes this list.
				override fun remove(entity: GoodsItem) {
				}

			})
		}

	}

	// 修改聚焦位置数据
	private fun replaceProduct( position: Int,item: GoodsItem){
		// The row's object is replaced rather than patched, so the dialog may return a different
		// instance than the one it was given.
		boardWholeList.removeAt(position)
		boardWholeList.add(position, item)
		boardWholeSellAdapter.notifyItemChanged(position)
	}

	/**
	 * 价格修改弹框
	 */
	private fun showPriceEditDialog() {
		// The keyboard is inflated and attached only once. Later calls skip this block and just
		// make the existing keyboard visible again.
		if (fl_keyboard.childCount == 0) {
			val context: Context = this
			val layout = LayoutInflater.from(context).inflate(R.layout.layout_keyboard_base, null)
			val keyboardView = layout.findViewById(R.id.keyboard_view) as KeyBoardView_Base
			val helper = KeyboardHelper_Base(context, keyboardView).also {
				it.setXml(R.xml.keyboardnumber)
				it.attachTo(inputEditText)
			}
			fl_keyboard.addView(layout)
			helper.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
				override fun onAdd() {
				}

				override fun onNext() {
					//自动切换到下一条价格
					if (currentEditTextViewPosition >= boardWholeSellAdapter.data.size - 1) {
						ToastUtils.showShort("已经是最后一个了")
						fl_keyboard.visibility = View.GONE
						return
					} else {
						setTextView(currentEditTextViewPosition + 1)
					}
				}

				override fun onFinish() {
					fl_keyboard.visibility = View.GONE
				}

				override fun onMul() {
				}

				override fun onSub() {
				}

			})
		}

		fl_keyboard.visibility = View.VISIBLE
	}

	/**
	 * 设置输入框值
	 */
	private fun setTextView(position: Int) {
		// findViewByPosition returns null for rows that are not laid out, so only visible rows are
		// restyled. If the target row is off screen, nothing is selected and the keyboard does not
		// open.
		for (i in boardWholeSellAdapter.data.indices) {
			var view = rcy_board_whole.layoutManager?.findViewByPosition(i)
			view = if (view is LinearLayout) {
				view
			} else {
				null
			}
			if (view != null) {
				view?.findViewById<TextView>(R.id.tv_goods_price)?.let {
					// The row is matched by the price cell's tag, not by the loop index.
					if (it.tag == position) {
						it.setBackgroundResource(R.drawable.shape_rec_ffffff_str_1_26ceb4_r8)
						// The position and view must be stored before setText, because setText
						// fires the watcher, which writes the price into the item at
						// currentEditTextViewPosition.
						currentEditTextViewPosition = position
						currentEditTextView = it

						inputEditText.setText(it.text.zeroToNull())
						showPriceEditDialog()
						// Scrolling one row past the selection keeps the next row laid out, so
						// onNext's setTextView(position + 1) can find its view.
						rcy_board_whole.scrollToPosition(position + 1)
					} else {
						it.setBackgroundResource(R.drawable.shape_rec_str_1_cd_r4)
					}
				}
			}
		}
	}

	private fun checkData(): Boolean {
		// Only an empty list is rejected; rows with zero quantity or price still pass.
		if (boardWholeList.isEmpty()) {
			ToastUtils.showShort("请选择商品")
			return false
		}
		return true
	}

	private fun count(goodsItem: GoodsItem): String {

		var packageValue = NumberUtils.toString(goodsItem.packageValue)
		var weight = NumberUtils.toString(goodsItem.weight)
		var tare = NumberUtils.toString(goodsItem.tare)
		var price = NumberUtils.toString(goodsItem.price)
		var commission = NumberUtils.toString(getTotalCommission(goodsItem))

		//定价（件数），定价（重量）合计=（预估）件数*价格+预估佣金；定价（都需要）合计=净重*单价+预估佣金
		val tempAmount = when {
			TransformUtil.isFixed(goodsItem?.ifFixed) or TransformUtil.isFixedMultiUnit(goodsItem?.ifFixed) -> NumberUtils.add(NumberUtils.mul(packageValue, price), commission)
			else -> NumberUtils.add(NumberUtils.mul(NumberUtils.sub(weight, tare), price), commission)
		}

		val subTotalAmount = UnitUtils.getSubTotalAmount(roundingType, roundingMethod, precision, tempAmount)
		val precisionType = GoodUtil.getPrecisionType(roundingType, precision)
		return GoodUtil.getDiscountValue(precisionType, NumberUtils.toString(subTotalAmount))
	}

	/**
	 * 获取总佣金的价格
	 */
	private fun getTotalCommission(item: GoodsItem): Double {

		var packageValue = NumberUtils.toString(item.packageValue)
		var weight = NumberUtils.toString(item.weight)
		var tare = NumberUtils.toString(item.tare)
		var price = NumberUtils.toString(item.price)

		var goodCommission = NumberUtils.toString(item.commissionWithUnit)
		// For agent items, custom_commission_unit "1" charges by net weight, "2" by count and "3"
		// by percentage of value, and any other code gives 0. Non-agent items always use count ×
		// commissionWithUnit.
		val commission = if (item.isAgent) {
			//有佣金

			//件重佣金参数：默认佣金为件的金额，无需转化；重量佣金为千克佣金，需要乘2；反之，则数据参数类型，无需转化
			if (item.custom_commission_unit == "1" && !SystemSettingsUtils.isOpenKg()) {
				// For example, a commission of 1.5 with kilograms turned off becomes 3, so a net
				// weight of 50 gives 150.
				goodCommission = NumberUtils.toString(NumberUtils.mul(goodCommission, "2"))
			}

			when (item.custom_commission_unit) {
				//重量
				"1" -> NumberUtils.mul(NumberUtils.sub(weight, tare), goodCommission)
				//件数
				"2" -> NumberUtils.mul(packageValue, goodCommission)
				//比例
				"3" -> when {
					//定价（件数） 合计=预估件数x价格x千克佣金x0.01；
					TransformUtil.isFixed(item?.ifFixed) or TransformUtil.isFixedMultiUnit(item?.ifFixed) -> NumberUtils.mul(packageValue, price, goodCommission, "0.01")
					//其他 合计=净重x价格x千克佣金x0.01
					else -> NumberUtils.mul(NumberUtils.sub(weight, tare), price, goodCommission, "0.01")
				}
				else -> 0.0
			}
		} else {
			NumberUtils.mul(packageValue, goodCommission)
		}

		return commission
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Only request code 4160 is handled, and this screen closes only when that result is
		// RESULT_OK with "isSave" true. Every other result is ignored.
		when(requestCode){
			4160->{
				if(resultCode == Activity.RESULT_OK){
					data?.let {
						if (it.getBooleanExtra("isSave", false)) {
							finish()
						}
					}
				}
			}
		}
	}
}
