package cn.solsarex.android.saas.sales.ui.module.purchase

import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.PurchaseChargeEntity
import cn.solsarex.android.saas.sales.entity.PurchaseExtraChargeEntity
import cn.solsarex.android.saas.sales.entity.PurchaseGoodItemParams
import cn.solsarex.android.saas.sales.entity.PurchaseOrderBody
import cn.solsarex.android.saas.sales.entity.PurchasePlateNumberParams
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.rt.printerlibrary.observer.PrinterObserver

/**
 * Screen for a purchase order. It turns the form and its lists into a PurchaseOrderBody. When
 * editing, it also writes a readable log of what changed against the loaded orderDetail.
 */
class PurchaseOrderDetailNewActivity : BaseActivity(), PrinterObserver {

	private var purchaseId: String? = null

	private var orderDetail: BuyOrderDetail? = null

	private var account: Account = Account()

	private var employee: Employee? = null

	private var warehouse: Warehouse? = null

	private var supplier: Supplier? = null

	private var discountPrice: String? = null

	private var floorAmount: String? = null

	private var isBatchOn: Boolean = false

	private var isOpenShareFeeCharge = false
	private var isOpenShareFeeExtraCharge = false

    /**
     * When true, buildBody keeps the saved order's is_can_edit_amount and appends the change log
     * comparing the form to orderDetail.
     */
    private var isModify = false

	/**
	 * Used only when isMultipleAccount is true. Each entry's price is that account's share of the
	 * payment.
	 */
	private var accountList: ArrayList<Account> = ArrayList()

	private var isMultipleAccount: Boolean = false

	private var goodsList: ArrayList<GoodsItem> = ArrayList()

	/**
	 * Boards (板号) with their own product lists. They are sent alongside goodsList, not merged into
	 * it.
	 */
	private var boardList: ArrayList<AgentPlateNumberEntity> = ArrayList()

	private var uploadImageList = ArrayList<UploadImageEntity>()

	/**
	 * 押金
	 */
	private val box_list: ArrayList<PlasticBox> = ArrayList()

	/**
	 * 退押金
	 */
	private val retreatBoxList: ArrayList<PlasticBox> = ArrayList()

	private val extraChargeList: ArrayList<PurchaseExtraChargeEntity> = ArrayList()
	private val chargeList: ArrayList<PurchaseChargeEntity> = ArrayList()

    /**
     * 根据当前表单生成采购单请求体，编辑时附带修改记录
     */
    private fun buildBody(state: String): PurchaseOrderBody {
        // Builds the request from the current form. The state argument is passed through
        // unchanged. When isModify is true, it also fills modify_order_content with the
        // differences from orderDetail.
        val body = PurchaseOrderBody()
        body.buy_id = purchaseId
        body.warehouse_id = warehouse?.warehouse_id
        body.supplier_id = supplier?.supplier_id
        // 车牌号
        body.car_number = findViewById<EditText>(R.id.et_car_number).text.toString()
        //集装箱号
        body.container_no = findViewById<EditText>(R.id.et_container_no).text.toString()
        body.buy_user_id = employee?.user_id
        // In multi-account mode, paid_amount is the sum of the per-account prices, e.g. 100.5 + 50
        // gives "150.5". In single-account mode it is the full total.
        body.moreAccountFlag = if (isMultipleAccount) "1" else "0"
        if (isMultipleAccount) {
            val chooseList: MutableList<SalesOrder.Choose> = ArrayList()
            accountList?.let {
                for (c in it) {
                    val choose =
                        SalesOrder.Choose()
                    choose.accountId = c.accountId
                    choose.price = c.price
                    chooseList.add(choose)
                }
            }
            body.choose = chooseList
            var paidAmount = 0.0
            chooseList?.forEach {
                paidAmount += NumberUtils.add(it.price)
            }
            body.paid_amount = NumberUtils.toStringDecimal(paidAmount)
        } else {
            body.account_id = account.accountId
            // An empty account id or "0" sends paid_amount "0". The change log below shows account
            // "0" as 赊账.
            if (TextUtils.isEmpty(account.accountId) || "0" == account.accountId) {
                body.paid_amount = "0"
            } else {
                body.paid_amount = NumberUtils.toStringDecimal(getTotalAmount())
            }
        }

        /**
         * 备注
         */
        val note = findViewById<EditText>(R.id.et_note_input).text.toString()
        body.note = note
        // An edited order keeps the flag it was saved with, so a later change to the system
        // setting does not alter it. Only new orders take the current setting.
        if (isModify) {
            body.is_can_edit_amount = orderDetail?.is_can_edit_amount
        } else {
            body.is_can_edit_amount = SystemSettingsUtils.getBuyCanEditAmount()
        }
        body.state = state
        body.tdate = findViewById<TextView>(R.id.tv_date_input).text.toString()
        val discount = NumberUtils.toDouble(discountPrice)
        // Only a positive discount is sent as type "1". Zero or negative values become type "0"
        // with value "0".
        if (discount > 0) {
            body.discount_type = "1"
            body.discount_value = discountPrice
        } else {
            body.discount_type = "0"
            body.discount_value = "0"
        }
        body.floor_amount = floorAmount

        //图片处理
        if (uploadImageList.isNotEmpty()) {
            // Images without a filename are dropped. If the source list is empty, images is left
            // unset rather than sent empty.
            val newUploadImageList =
                ArrayList<UploadImageEntity>()
            newUploadImageList.clear()
            for (image in uploadImageList) {
                if (!TextUtils.isEmpty(image.filename)) {
                    newUploadImageList.add(image)
                }
            }
            body.images = newUploadImageList
        }
        // Infix `and` binds tighter than `||`. The flag is "1" if the saved order already had
        // boards, or if boards are enabled in settings and batch mode is on.
        body.is_open_board = if (orderDetail?.is_open_board == "1" || SystemSettingsUtils.isOpenBoard and isBatchOn) "1" else "0"
        if (boardList.isNotEmpty()) {
            val boards = ArrayList<PurchasePlateNumberParams>()
            for (item in boardList) {
                var board = PurchasePlateNumberParams()
                board.board_id = item.board_id
                board.board_number = item.board_number
                val goodItems = ArrayList<PurchaseGoodItemParams>()
                for (good in item.product) {
                    goodItems.add(initGoodParams(good))
                }
                board.product = goodItems
                boards.add(board)
            }
            body.board_list = boards
        }
        if (goodsList.isNotEmpty()) {
            val products = ArrayList<PurchaseGoodItemParams>()
            for (item in goodsList) {
                products.add(initGoodParams(item))
            }
            body.products = products
        }
        /**
         * 押金和退押金转换
         */
        val metarials = ArrayList<PlasticBox>()
        // Deposit lines are created only for boxes with a positive count. The UI count is sent as
        // basket_count.
        for (item in box_list) {
            if (NumberUtils.toDouble(item.count) > 0) {
                val plasticBox = PlasticBox()
                plasticBox.metarial_id = item.metarial_id
                plasticBox.deposit = item.deposit
                plasticBox.name = item.name
                plasticBox.basket_count = item.count
                metarials.add(plasticBox)
            }
        }
        // A returned box with the same metarial_id as a deposit line is merged into that line. The
        // merge happens even if the return count is zero. For example, deposit A ×3 plus return A
        // ×1 gives one line with basket_count 3 and return_count 1. A return with no matching
        // deposit line gets its own line only when its count is positive.
        for (item in retreatBoxList) {
            if (metarials.isNotEmpty()) {
                var next = false
                for (box in metarials) {
                    if (item.metarial_id == box.metarial_id) {
                        box.return_count = item.count
                        box.return_deposit = item.deposit
                        next = true
                        break
                    }
                }
                if (!next && NumberUtils.toDouble(item.count) > 0) {
                    val plasticBox = PlasticBox()
                    plasticBox.metarial_id = item.metarial_id
                    plasticBox.return_deposit = item.deposit
                    plasticBox.name = item.name
                    plasticBox.return_count = item.count
                    metarials.add(plasticBox)
                }
            } else {
                if (NumberUtils.toDouble(item.count) > 0) {
                    val plasticBox = PlasticBox()
                    plasticBox.metarial_id = item.metarial_id
                    plasticBox.return_deposit = item.deposit
                    plasticBox.name = item.name
                    plasticBox.return_count = item.count
                    metarials.add(plasticBox)
                }
            }
        }
        if (metarials.isNotEmpty()) {
            body.metarials = metarials
        }

        if (chargeList.isNotEmpty()) {
            body.otherAmount = chargeList
        }

        if (extraChargeList.isNotEmpty()) {
            body.buy_others = extraChargeList
        }
        if (isBatchOn) {
            // All whitespace is removed from the batch number, e.g. "A 12 3" becomes "A123".
            val batchNumber = findViewById<ClearEditText>(R.id.et_batch_number).text?.replace(Regex("\\s"), "")
            body.batch_number = batchNumber
        }
        body.is_share_cost = if (isOpenShareFeeExtraCharge) "1" else "0"
        body.is_share_cost_buy = if (isOpenShareFeeCharge) "1" else "0"

        //判断是否为编辑信息
        if (isModify) {
            val modifyContent = StringBuilder()
            val deleteProductNames = ArrayList<String>()
            // An old product counts as deleted when no current item has the same id. Items without
            // an id never match. Names are joined as 【A】，【B】 and end with ";".
            orderDetail?.products?.forEach { oldItem ->
                var isDeleted = true
                goodsList.forEach { newItem ->
                    if (!newItem.id.isNullOrEmpty() && oldItem.id == newItem.id) {
                        isDeleted = false
                        return@forEach
                    }
                }
                if (isDeleted) {
                    deleteProductNames.add(oldItem?.name ?: "")
                }
            }
            if (deleteProductNames.isNotEmpty()) {
                modifyContent.append("删除商品")
                deleteProductNames.forEachIndexed { index, it ->
                    modifyContent.append("【%s】".format(it))
                    if (index != deleteProductNames.size - 1) {
                        modifyContent.append("，")
                    } else {
                        modifyContent.append(";")
                    }
                }
            }
            val newProductNames = ArrayList<String>()
            val newGoodList = ArrayList<GoodsItem>()
            //判断是否新增商品
            goodsList.forEach { item ->
                if (item.id.isNullOrEmpty()) {
                    newProductNames.add(item.name ?: "")
                } else {
                    newGoodList.add(item)
                }
            }

            if (newProductNames.isNotEmpty()) {
                modifyContent.append("新增商品")
                newProductNames.forEachIndexed { index, it ->
                    modifyContent.append("【%s】".format(it))
                    if (index != newProductNames.size - 1) {
                        modifyContent.append("、")
                    } else {
                        modifyContent.append(";")
                    }
                }
            }

            val changeGoodList = ArrayList<String>()
            if (newGoodList.isNotEmpty()) {
                //判断是否修改商品
                for (newItem in newGoodList) {
                    // Matching is by id only. A field is logged only when its is*Change flag is
                    // "1" and its numeric value actually differs. The log records the old value,
                    // not the new one.
                    orderDetail?.products?.forEach eachProduct@{ oldItem ->
                        val diffContent = StringBuilder()
                        if (newItem.id != oldItem.id) {
                            return@eachProduct
                        }
                        var before_price = ""
                        var suggest_price = ""

                        //before_price 和 suggest_price 需要进行单位转换
                        val unitStr: String?
                        if (TransformUtil.isFixedMultiUnit(newItem.ifFixed)) {
                            unitStr = newItem.unit_name
                            before_price = NumberUtils.toStringDecimal(
                                (oldItem.before_price)
                            )
                            suggest_price = NumberUtils.toStringDecimal(
                                oldItem.suggest_price
                            ) ?: ""
                        } else if (TransformUtil.isBulk(newItem.ifFixed)) {
                            SystemSettingsUtils.getWeightUnit()
                            unitStr = "件"
                            before_price =
                                NumberUtils.subZeroAndDot(UnitUtils.getPriceWithUnit(false, oldItem.before_price))
                            suggest_price = NumberUtils.toStringDecimal(
                                UnitUtils.getPriceWithUnit(false, oldItem.suggest_price)
                            ) ?: ""
                        } else if (TransformUtil.isFixed(newItem.ifFixed)) {
                            unitStr = "件"
                            before_price = NumberUtils.toStringDecimal(
                                (oldItem.before_price)
                            )
                            suggest_price = NumberUtils.toStringDecimal(
                                oldItem.suggest_price
                            ) ?: ""
                        } else {
                            SystemSettingsUtils.getWeightUnit()
                            unitStr = "件"
                            before_price =
                                NumberUtils.subZeroAndDot(UnitUtils.getPriceWithUnit(false, oldItem.before_price))
                            suggest_price = NumberUtils.toStringDecimal(
                                UnitUtils.getPriceWithUnit(false, oldItem.suggest_price)
                            ) ?: ""
                        }

                        if ("1" == newItem.isSourceChange) {
                            if (newItem.source_code != oldItem.source_code) {
                                diffContent.append("溯源码：")
                                diffContent.append("%s".format(oldItem.source_code))
                            }
                        }
                        if ("1" == newItem.isPackageChange) {
                            if (NumberUtils.toDouble(newItem.packageValue) != NumberUtils.toDouble(oldItem.packageValue)) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("数量：")
                                diffContent.append("%s%s".format(NumberUtils.toStringDecimal(oldItem.packageValue), unitStr))
                            }
                        }
                        if ("1" == newItem.isWeightChange) {
                            if (NumberUtils.toDouble(newItem.weight) != NumberUtils.toDouble(oldItem.weight)) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("重量：")
                                diffContent.append("%s%s".format(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(oldItem.weight)), SystemSettingsUtils.getWeightUnit()))
                            }
                        }
                        if ("1" == newItem.isTareChange) {
                            if (NumberUtils.toDouble(newItem.tare) != NumberUtils.toDouble(oldItem.tare)) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("去皮：")
                                diffContent.append("%s%s".format(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(oldItem.tare)), SystemSettingsUtils.getWeightUnit()))
                            }
                        }

                        if ("1" == newItem.isPriceChange) {
                            // The new price is compared with the old before_price, not the old
                            // price. The logged value is the unit-converted before_price.
                            if (NumberUtils.toDouble(newItem.price) != NumberUtils.toDouble(oldItem.before_price)) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("采购单价：")
                                diffContent.append("%s".format(NumberUtils.toStringDecimal(before_price)))
                            }
                        }

                        // Commission is shown per unit_name for fixed multi-unit goods and per 件
                        // otherwise, e.g. "采购佣金：2元/件".
                        val suffixStr = if (TransformUtil.isFixedMultiUnit(newItem.ifFixed)) {
                            newItem.unit_name
                        } else {
                            "件"
                        }

                        if ("1" == newItem.isCommissionChange) {
                            if (NumberUtils.toDouble(newItem.buy_commission) != NumberUtils.toDouble(oldItem.buy_commission)) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("采购佣金：")
                                diffContent.append(
                                    "%s元/%s".format(
                                        NumberUtils.toStringDecimal(oldItem.buy_commission),
                                        suffixStr
                                    )
                                )
                            }
                        }

                        if ("1" == newItem.isSuggestPriceChange) {
                            if (NumberUtils.toDouble(newItem.suggest_price) != NumberUtils.toDouble(
                                    oldItem.suggest_price
                                )
                            ) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("销售指导价：")
                                diffContent.append("%s元".format(NumberUtils.toStringDecimal(suggest_price)))
                            }
                        }


                        if ("1" == newItem.isAmountChange) {
                            if (NumberUtils.toDouble(newItem.amount) != NumberUtils.toDouble(
                                    oldItem.amount
                                )
                            ) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("小计：")
                                diffContent.append("%s元".format(NumberUtils.toStringDecimal(oldItem.amount)))
                            }
                        }

                        if (diffContent.isNotEmpty()) {
                            // One entry per changed product, e.g. 修改商品【A】，原数据：数量：3件,重量：10…;
                            changeGoodList.add("修改商品【%s】，原数据：%s;".format(oldItem.name, diffContent))
                        }
                    }
                }
            }

            for (item in changeGoodList) {
                modifyContent.append(item)
            }

            val newBoardList = ArrayList<AgentPlateNumberEntity>()
            //拆分出板号中新增的商品和已有的商品
            val boardGoodsList = ArrayList<GoodsItem>()
            // Board products without an id go into newBoardList as additions. Products with an id
            // go into boardGoodsList to be diffed. Every board gets a newBoardList entry, but
            // boards with no new products add no text.
            boardList.forEach { item ->
                val board = AgentPlateNumberEntity()
                val offLineProducts = ArrayList<GoodsItem>()
                item.product.forEach {
                    if (it.id.isNullOrEmpty()) {
                        offLineProducts.add(it)
                    } else {
                        boardGoodsList.add(it)
                    }
                }
                board.product = offLineProducts
                board.board_id = item.board_id
                board.board_number = item.board_number
                newBoardList.add(board)
            }

            //判断是否修改板号或者删除板号以及新增
            val allBoardGoodsList = ArrayList<GoodsItem>()
            val boardDiffList = ArrayList<String>()
            orderDetail?.let { detail ->
                detail.board_list?.let {
                    // Boards that already existed take their saved board_number in newBoardList,
                    // so the "新增板号商品" text names the board as it was saved.
                    it.forEach { oldBoard ->
                        newBoardList.forEach {
                            if (oldBoard.board_id == it.board_id) {
                                it.board_number = oldBoard.board_number
                            }
                        }
                        // Old board products are tagged with their board number so the diff text
                        // below can name the board. Diffing later searches all old boards by
                        // product id, not only the product's own board.
                        oldBoard.product.forEach {
                            it.board_number = oldBoard.board_number
                            allBoardGoodsList.add(it)
                        }
                        // Boards are matched by board_id. A saved board that is missing from
                        // boardList is logged as deleted, together with every product it held.
                        val newBoard = boardList.find {
                            oldBoard.board_id == it.board_id
                        }
                        if (newBoard != null) {
                            val boardGoodsNameList = ArrayList<String>()
                            oldBoard.product.forEach { oldItem ->
                                var flag = true
                                newBoard.product.forEach { newItem ->
                                    if (!newItem.id.isNullOrEmpty() && oldItem.id == newItem.id) {
                                        flag = false
                                        return@forEach
                                    }
                                }
                                if (flag) {
                                    boardGoodsNameList.add(oldItem.name ?: "")
                                }
                            }
                            if (boardGoodsNameList.isNotEmpty()) {
                                // Produces 删除板号商品【number】【A、B】;
                                modifyContent.append("删除板号商品【" + oldBoard.board_number + "】")
                                boardGoodsNameList.forEachIndexed { index, name ->
                                    if (index == 0) {
                                        modifyContent.append("【")
                                    }
                                    modifyContent.append(name)
                                    if (index == boardGoodsNameList.size - 1) {
                                        modifyContent.append("】;")
                                    } else {
                                        modifyContent.append("、")
                                    }
                                }
                            }
                            if (oldBoard.board_number != newBoard.board_number) {
                                // Renamed boards are collected here and appended after the
                                // new-board-goods text, so the order of the log is fixed.
                                boardDiffList.add("修改板号【" + newBoard.board_number + "】，原数据：" + "板号:" + oldBoard.board_number + ";")
                            }
                        } else {
                            modifyContent.append("删除板号【" + oldBoard.board_number + "】")
                            oldBoard.product.forEachIndexed { index, it ->
                                if (index == 0) {
                                    modifyContent.append("【")
                                }
                                modifyContent.append(it.name)
                                // For a deleted board with no products, only 删除板号【number】 is
                                // written, with no product bracket.
                                if (index != oldBoard.product.size - 1) {
                                    modifyContent.append("、")
                                } else {
                                    modifyContent.append("】;")
                                }
                            }
                        }
                    }
                }
            }

            //新增板号商品
            newBoardList.forEach {
                // Only boards with at least one new product write text, e.g. 新增板号商品【number】【A、B】;
                it.product.forEachIndexed { index, childItem ->
                    if (index == 0) {
                        modifyContent.append("新增板号商品【" + it.board_number + "】【")
                    }
                    modifyContent.append(childItem.name)
                    if (index == it.product.size - 1) {
                        modifyContent.append("】;")
                    } else {
                        modifyContent.append("、")
                    }
                }
            }

            //修改板号及板号商品中具体字段值
            boardDiffList.forEach {
                modifyContent.append(it)
            }
            val changeBoardGoodList = ArrayList<String>()
            if (boardGoodsList.isNotEmpty()) {
                for (newItem in boardGoodsList) {
                    allBoardGoodsList.forEach eachProduct@{ oldItem ->
                        val diffContent = StringBuilder()
                        if (newItem.id != oldItem.id) {
                            return@eachProduct
                        }
                        var before_price = ""
                        var suggest_price = ""

                        //before_price 和 suggest_price 需要进行单位转换
                        val unitStr: String?
                        if (TransformUtil.isFixedMultiUnit(newItem.ifFixed)) {
                            unitStr = newItem.unit_name
                            before_price = NumberUtils.toStringDecimal(
                                (oldItem.before_price)
                            )
                            suggest_price = NumberUtils.toStringDecimal(
                                oldItem.suggest_price
                            ) ?: ""
                        } else if (TransformUtil.isBulk(newItem.ifFixed)) {
                            SystemSettingsUtils.getWeightUnit()
                            unitStr = "件"
                            before_price =
                                NumberUtils.subZeroAndDot(UnitUtils.getPriceWithUnit(false, oldItem.before_price))
                            suggest_price = NumberUtils.toStringDecimal(
                                UnitUtils.getPriceWithUnit(false, oldItem.suggest_price)
                            ) ?: ""
                        } else if (TransformUtil.isFixed(newItem.ifFixed)) {
                            unitStr = "件"
                            before_price = NumberUtils.toStringDecimal(
                                (oldItem.before_price)
                            )
                            suggest_price = NumberUtils.toStringDecimal(
                                oldItem.suggest_price
                            ) ?: ""
                        } else {
                            SystemSettingsUtils.getWeightUnit()
                            unitStr = "件"
                            before_price =
                                NumberUtils.subZeroAndDot(UnitUtils.getPriceWithUnit(false, oldItem.before_price))
                            suggest_price = NumberUtils.toStringDecimal(
                                UnitUtils.getPriceWithUnit(false, oldItem.suggest_price)
                            ) ?: ""
                        }

                        if ("1" == newItem.isSourceChange) {
                            if (newItem.source_code != oldItem.source_code) {
                                diffContent.append("溯源码：")
                                diffContent.append("%s".format(oldItem.source_code))
                            }
                        }
                        if ("1" == newItem.isPackageChange) {
                            if (NumberUtils.toDouble(newItem.packageValue) != NumberUtils.toDouble(oldItem.packageValue)) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("数量：")
                                diffContent.append("%s%s".format(NumberUtils.toStringDecimal(oldItem.packageValue), unitStr))
                            }
                        }
                        if ("1" == newItem.isWeightChange) {
                            if (NumberUtils.toDouble(newItem.weight) != NumberUtils.toDouble(oldItem.weight)) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("重量：")
                                diffContent.append("%s%s".format(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(oldItem.weight)), SystemSettingsUtils.getWeightUnit()))
                            }
                        }
                        if ("1" == newItem.isTareChange) {
                            if (NumberUtils.toDouble(newItem.tare) != NumberUtils.toDouble(oldItem.tare)) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("去皮：")
                                diffContent.append("%s%s".format(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(oldItem.tare)), SystemSettingsUtils.getWeightUnit()))
                            }
                        }

                        if ("1" == newItem.isPriceChange) {
                            if (NumberUtils.toDouble(newItem.price) != NumberUtils.toDouble(oldItem.before_price)) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("采购单价：")
                                diffContent.append("%s".format(NumberUtils.toStringDecimal(before_price)))
                            }
                        }

                        val suffixStr = if (TransformUtil.isFixedMultiUnit(newItem.ifFixed)) {
                            newItem.unit_name
                        } else {
                            "件"
                        }

                        if ("1" == newItem.isCommissionChange) {
                            if (NumberUtils.toDouble(newItem.buy_commission) != NumberUtils.toDouble(oldItem.buy_commission)) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("采购佣金：")
                                diffContent.append(
                                    "%s元/%s".format(
                                        NumberUtils.toStringDecimal(oldItem.buy_commission),
                                        suffixStr
                                    )
                                )
                            }
                        }

                        if ("1" == newItem.isSuggestPriceChange) {
                            if (NumberUtils.toDouble(newItem.suggest_price) != NumberUtils.toDouble(
                                    oldItem.suggest_price
                                )
                            ) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("销售指导价：")
                                diffContent.append("%s元".format(NumberUtils.toStringDecimal(suggest_price)))
                            }
                        }


                        if ("1" == newItem.isAmountChange) {
                            if (NumberUtils.toDouble(newItem.amount) != NumberUtils.toDouble(
                                    oldItem.amount
                                )
                            ) {
                                if (diffContent.isNotEmpty()) {
                                    diffContent.append(",")
                                }
                                diffContent.append("小计：")
                                diffContent.append("%s元".format(NumberUtils.toStringDecimal(oldItem.amount)))
                            }
                        }

                        if (diffContent.isNotEmpty()) {
                            // Produces 修改板号商品【A，板号number】，原数据：…; using the board number of the old
                            // product.
                            changeBoardGoodList.add(
                                "修改板号商品【%s，板号%s】，原数据：%s;".format(
                                    oldItem.name,
                                    oldItem.board_number,
                                    diffContent
                                )
                            )
                        }
                    }
                }
            }
            
            for (item in changeBoardGoodList) {
                modifyContent.append(item)
            }

            //修改优惠金额
            if (NumberUtils.toDouble(discountPrice) != NumberUtils.toDouble(orderDetail?.discount_value)) {
                modifyContent.append("修改【优惠金额】，原数据：优惠金额：%s;".format(NumberUtils.toStringDecimal(orderDetail?.discount_value)))
            }

            //修改抹零金额
            if (NumberUtils.toDouble(floorAmount) != NumberUtils.toDouble(orderDetail?.floor_amount)) {
                modifyContent.append(
                    "修改【抹零】，原数据：抹零：%s;".format(
                        NumberUtils.toStringDecimal(
                            orderDetail?.floor_amount
                        )
                    )
                )
            }

            //修改结算账户
            val flag = "1" == orderDetail?.moreAccountFlag
            val isChange: Boolean
            if (flag && isMultipleAccount) {
                var isSame = false
                orderDetail?.choose?.forEach { oldChoose ->
                    accountList?.forEach { newAccount ->
                        isSame =
                            (oldChoose.account_id == newAccount.accountId && NumberUtils.toDouble(oldChoose.price) == NumberUtils.toDouble(newAccount.price))
                    }
                }
                // In multi-account mode, a change is reported unless the comparison loop ends with
                // isSame true and both lists have the same number of entries.
                isChange = !(isSame && orderDetail?.choose?.size == accountList.size)
            } else if (!flag && !isMultipleAccount) {
                isChange = account.accountId != orderDetail?.account_id
            } else {
                //结算方式发生了改变
                isChange = true
            }

            if (isChange) {
                //产生结算账户更改事件
                modifyContent.append("修改【结算账户】，原数据：")
                val chooseList = orderDetail?.choose
                if (chooseList.isNullOrEmpty()) {
                    // An old single-account order is logged as its account name, or as 赊账 for
                    // account "0". Old multi-account orders list name and amount for each entry,
                    // e.g. A100，B50;
                    modifyContent.append(if ("0" == orderDetail?.account_id) "赊账" else orderDetail?.account_name)
                } else {
                    chooseList?.forEachIndexed { index, it ->
                        modifyContent.append(it.account_name)
                        modifyContent.append(NumberUtils.toStringDecimal(it.price))
                        if (index != (orderDetail?.choose?.size ?: 0) - 1) {
                            modifyContent.append("，")
                        } else {
                            modifyContent.append(";")
                        }
                    }
                }

            }
            // modify_order_content is set only when at least one change was found. Otherwise the
            // edit is sent without a log.
            if (modifyContent.isNotEmpty()) {
                body.modify_order_content = modifyContent.toString()
            }
        }

        return body
    }

}
