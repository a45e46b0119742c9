package cn.solsarex.android.saas.sales.ui.module.purchase

import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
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

/**
 * Holds the editable state of a purchase order. buildBody turns it into the submit body and, when
 * editing, into a text log of differences from orderDetail.
 */
class PurchaseOrderDetailActivity : ProgressActivity() {
    /**
     * 采购单ID
     */
    @JvmField
    var purchaseId: String? = null

    /**
     * 仓库信息
     */
    @JvmField
    var warehouse: Warehouse? = null
    /**
     * When on, batch_number is sent, and board mode can be switched on from the system setting.
     */
    private var isBatchOn = false // 是否批量识别

    /**
     * 采购商品列表
     */
    private var goodsList = ArrayList<GoodsItem>()

    /**
     * 联bang信息
     */
    private var boardList = ArrayList<AgentPlateNumberEntity>()

    /**
     * 供应商信息
     */
    private var supplier: Supplier? = null

    /**
     * 制单员信息
     */
    private var employee: Employee? = null

    /**
     * 是否开启多账户
     */
    private var isMultipleAccount = false

    /**
     * 账户
     */
    private var account = Account()

    //是否是修改
    private var isModify: Boolean = false

    //所有账户类型
    private var accountList: MutableList<Account>? = null

    //用于记录上次数据
    @JvmField
    var orderDetail: BuyOrderDetail? = null

    //上传图片列表
    private var uploadImageList: ArrayList<UploadImageEntity> = arrayListOf()

    //优惠金额
    @JvmField
    var discountPrice: String? = null
    /**
     * Sent boxes; merged with retreatBoxList by metarial_id when the body is built.
     */
    private val box_list = ArrayList<PlasticBox>()
    private val retreatBoxList = ArrayList<PlasticBox>()
    /**
     * Sent as is_share_cost "1"/"0"; the flag below is sent as is_share_cost_buy.
     */
    private var isOpenShareFeeExtraCharge = false
    private var isOpenShareFeeCharge = false
    private val extraChargeList = ArrayList<PurchaseExtraChargeEntity>() // 额外费用
    private val chargeList = ArrayList<PurchaseChargeEntity>() // 运费列表


    /**
     * 组装采购单提交参数，修改时记录与原单的差异
     */
    fun buildBody(state: String?): PurchaseOrderBody {
        // The body is read from the form views, so this must run after the layout holding these
        // ids is set. Otherwise findViewById returns null and reading .text throws.
        val body = PurchaseOrderBody()
        body.buy_id = purchaseId
        body.warehouse_id = warehouse?.warehouse_id
        body.supplier_id = supplier?.supplier_id
        body.car_number = findViewById<EditText>(R.id.et_car_number).text.toString()// 车牌号
        body.container_no = findViewById<EditText>(R.id.et_container_no).text.toString()// 集装箱号
        body.buy_user_id = employee?.user_id// 制单人
        // 多账户
        body.moreAccountFlag = if (isMultipleAccount) "1" else "0"
        if (isMultipleAccount) {
            //多账户
            val alist = ArrayList<SalesOrder.Choose>()
            accountList?.forEach {
                val account = SalesOrder.Choose()
                account.accountId = it.accountId
                account.price = it.price
                alist.add(account)
            }
            body.choose = alist
            var money = 0.0
            // The paid amount is the sum of every chosen account's price, e.g. 100 and 50.5 give
            // 150.5.
            alist.forEach {
                money += NumberUtils.add(it.price)
            }
            body.paid_amount = NumberUtils.toStringDecimal(money)

        } else {
            //单账户
            body.account_id = account.accountId
            // The paid amount is filled only for a chosen, non-"0", non-credit account. Credit or
            // no account submits "0".
            if (!TextUtils.isEmpty(account.accountId) && account.accountId != "0"
                    && account.accountTypeId != "credit") {
                // The paid total is derived from the order total, with the displayed floor amount
                // passed in.
                body.paid_amount = NumberUtils.toStringDecimal(getTotalAmount(NumberUtils.toDouble(findViewById<TextView>(R.id.tv_floor_amount))))
            } else {
                body.paid_amount = "0"
            }
        }
        body.note = findViewById<EditText>(R.id.et_note).text.toString()// 备注
        // An edited order keeps the original order's editable flag, while a new order takes the
        // current system setting.
        if (isModify) {
            //判断该条数据能否修改
            body.is_can_edit_amount = orderDetail?.is_can_edit_amount// 修改采购单可编辑
        } else {
            body.is_can_edit_amount = SystemSettingsUtils.getBuyCanEditAmount()// 新建采购单可编辑
        }
        body.state = state
        body.tdate = findViewById<TextView>(R.id.tv_date).text.toString()// 采购时间

        /** 整单优惠信息 */
        if (NumberUtils.toDouble(discountPrice) > 0) {
            body.discount_type = "1"
            body.discount_value = discountPrice
        } else {
            body.discount_type = "0"
            body.discount_value = "0"
        }

        /**抹零金额 */
        body.floor_amount = findViewById<TextView>(R.id.tv_floor_amount).text.toString()

        // 图片列表
        if (uploadImageList.isNotEmpty()) {
            // Only images with a filename are sent. If none has one, an empty list is sent rather
            // than leaving images unset.
            val imgList: ArrayList<UploadImageEntity> = arrayListOf()
            imgList.clear()
            uploadImageList.forEach {
                if (!TextUtils.isEmpty(it.filename)) {
                    imgList.add(it)
                }
            }
            body.images = imgList
        }
        //是否开启联板拆板
        body.is_open_board = if (orderDetail?.is_open_board == "1" || SystemSettingsUtils.isOpenBoard() && isBatchOn) {
            "1"
        } else {
            "0"
        }
        // 联板商品列表
        if (boardList.isNotEmpty()) {
            val plist = ArrayList<PurchasePlateNumberParams>()
            boardList.forEach {
                val p = PurchasePlateNumberParams()
                p.board_id = it.board_id
                p.board_number = it.board_number
                //商品列表
                val pplist = ArrayList<PurchaseGoodItemParams>()
                it.product.forEach {
                    pplist.add(initGoodParams(it))
                }
                p.product = pplist
                plist.add(p)
            }
            body.board_list = plist
        }
        // 商品列表
        if (goodsList.isNotEmpty()) {
            val plist = ArrayList<PurchaseGoodItemParams>()
            goodsList.forEach {
                plist.add(initGoodParams(it))
            }
            body.products = plist
        }

        /** 筐件处理 */
        val metarials = ArrayList<PlasticBox>()
        // Only boxes with a sent count above zero are submitted; basket_count carries that count.
        box_list.forEach {
            if (NumberUtils.toDouble(it.count) > 0) {
                val plasticBox = PlasticBox()
                plasticBox.metarial_id = it.metarial_id
                plasticBox.deposit = it.deposit
                plasticBox.name = it.name
                plasticBox.basket_count = it.count
                metarials.add(plasticBox)
            }
        }

        // Returned boxes are merged into the sent entry with the same metarial_id by setting its
        // return_count. Once any box has been sent, an unmatched returned box is added even when
        // its count is zero. When nothing was sent, only returned counts above zero are added.
        retreatBoxList.forEach { retreatBox ->
            if (metarials.isNotEmpty() && metarials.size > 0) {
                var flag = false
                for (i in 0 until metarials.size) {
                    if (retreatBox.metarial_id == metarials[i].metarial_id) {
                        // Only the first entry with this metarial_id is updated. A later returned
                        // box with the same id overwrites the return_count written earlier.
                        metarials[i].return_count = retreatBox.count
                        flag = true
                        break
                    }
                }
                if (!flag) {
                    val plasticBox = PlasticBox()
                    plasticBox.metarial_id = retreatBox.metarial_id//回筐id
                    plasticBox.deposit = retreatBox.deposit//回筐单价
                    plasticBox.name = retreatBox.name//回筐名称
                    plasticBox.return_count = retreatBox.count//回框数
                    metarials.add(plasticBox)
                }
            } else {
                if (NumberUtils.toDouble(retreatBox.count) > 0) {
                    val plasticBox = PlasticBox()
                    plasticBox.metarial_id = retreatBox.metarial_id//回筐id
                    plasticBox.deposit = retreatBox.deposit//回筐单价
                    plasticBox.name = retreatBox.name//回筐名称
                    plasticBox.return_count = retreatBox.count//回框数
                    metarials.add(plasticBox)
                }
            }
        }

        if (metarials.isNotEmpty()) {
            body.metarials = metarials
        }

        // 运费列表（可多个）
        if (chargeList.isNotEmpty()) {
            body.otherAmount = chargeList
        }
        // 额外费用列表（可多个）
        if (extraChargeList.isNotEmpty()) {
            body.buy_others = extraChargeList
        }


        // 是否批量识牌
        if (isBatchOn) {
            // All whitespace is removed, so "A 12 3" is sent as "A123".
            body.batch_number = Regex("\\s").replace(findViewById<EditText>(R.id.et_batch_number).text, "")  //批牌
        }
        //额外费用分摊
        body.is_share_cost = if (isOpenShareFeeExtraCharge) "1" else "0"
        //运费是否分摊
        body.is_share_cost_buy = if (isOpenShareFeeCharge) "1" else "0"
        //修改内容
        if (isModify) {
            val sb: StringBuilder = StringBuilder()
            //商品
            val deleteNames: MutableList<String> = ArrayList()
            val addNames: MutableList<String> = ArrayList()
            val updateGoods: MutableList<GoodsItem> = ArrayList()

            // An original product counts as deleted when no current item has the same non-empty
            // id. New items without an id can never match it.
            orderDetail?.products?.forEach { orderDetail ->
                //老数据存在新的列表没有 则删除状态
                val selecteds = goodsList.any { item ->
                    !item.id.isNullOrEmpty() && orderDetail.id == item.id
                }
                if (!selecteds) {
                    deleteNames.add(orderDetail.name ?: "")
                }
            }


            //获取修改商品信息
            //商品对比
            goodsList.forEach {
                // An empty id marks an item added in this edit. Items with an id are compared
                // field by field with the original.
                if (it.id.isNullOrEmpty()) {
                    addNames.add(it.name ?: "")
                } else {
                    updateGoods.add(it)
                }
            }
            //删除商品
            if (deleteNames.isNotEmpty()) {
                sb.append("删除商品")
                // Names are each wrapped in 【】 and joined with 、, with ";" after the last, e.g.
                // 删除商品【A】、【B】;
                for (i in deleteNames.indices) {
                    if (i == deleteNames.size - 1) {
                        sb.append(String.format("【%s】", deleteNames[i])).append(";")
                    } else {
                        sb.append(String.format("【%s】", deleteNames[i])).append("、")
                    }
                }
            }
            if (addNames.isNotEmpty()) {
                sb.append("新增商品")
                for (i in addNames.indices) {
                    if (i == addNames.size - 1) {
                        sb.append(String.format("【%s】", addNames[i])).append(";")
                    } else {
                        sb.append(String.format("【%s】", addNames[i])).append("、")
                    }
                }
            }
            if (updateGoods.isNotEmpty()) {
                val builder = StringBuilder()
                updateGoods.forEach { item ->
                    orderDetail?.products?.forEach { orderDetailGoodItem ->
                        val sbuilder = StringBuilder()
                        if (item.id == orderDetailGoodItem.id) {
                            val packageUnitName: String?
                            val price: String
                            val suggestPrice: String
                            // The goods type decides how the original price and guide price are
                            // shown. Bulk and header-priced goods go through getPriceWithUnit with
                            // trailing zeros stripped. Multi-unit goods use their own unit_name
                            // for quantity, and the others use "件".
                            if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {   // 定价多单位
                                packageUnitName = item.unit_name
                                price = NumberUtils.toStringDecimal(orderDetailGoodItem.before_price)
                                suggestPrice = NumberUtils.toStringDecimal(orderDetailGoodItem.suggest_price)
                            } else if (TransformUtil.isBulk(item.ifFixed)) { // 散称
                                SystemSettingsUtils.getWeightUnit()
                                price = NumberUtils.subZeroAndDot(UnitUtils.getPriceWithUnit(false, orderDetailGoodItem.before_price))
                                suggestPrice = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, orderDetailGoodItem.suggest_price))
                                packageUnitName = "件"
                            } else if (TransformUtil.isFixed(item.ifFixed)) { // 定价
                                price = NumberUtils.toStringDecimal(orderDetailGoodItem.before_price)
                                suggestPrice = NumberUtils.toStringDecimal(orderDetailGoodItem.suggest_price)
                                packageUnitName = "件"
                            } else { // 表头定价
                                SystemSettingsUtils.getWeightUnit()
                                price = NumberUtils.subZeroAndDot(UnitUtils.getPriceWithUnit(false, orderDetailGoodItem.before_price))
                                suggestPrice = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, orderDetailGoodItem.suggest_price))
                                packageUnitName = "件"
                            }
                            // Each field is logged only when its change flag is "1" and its value
                            // differs. The original value is written, not the new one.
                            if ("1" == item.isSourceChange && item.source_code != orderDetailGoodItem.source_code) {//判断溯源码是否修改
                                sbuilder.append("溯源码：").append(String.format("%s", orderDetailGoodItem.source_code))
                            }
                            //判断数量是否修改
                            if ("1" == item.isPackageChange && NumberUtils.toDouble(item.packageValue) != NumberUtils.toDouble(orderDetailGoodItem.packageValue)) {
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                sbuilder.append("数量：").append(String.format("%s%s", NumberUtils.toStringDecimal(orderDetailGoodItem.packageValue), packageUnitName))
                            }
                            //判断重量是否修改
                            if ("1" == item.isWeightChange && NumberUtils.toDouble(item.weight) != NumberUtils.toDouble(orderDetailGoodItem.weight)) {
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                // The comparison uses weight, but the logged original value is
                                // weightWithUnit, followed by the configured weight unit.
                                sbuilder.append("重量：").append(String.format("%s%s", NumberUtils.toStringDecimal(orderDetailGoodItem.weightWithUnit), SystemSettingsUtils.getWeightUnit()))
                            }
                            //判断去皮是否修改
                            if ("1" == item.isTareChange && NumberUtils.toDouble(item.tare) != NumberUtils.toDouble(orderDetailGoodItem.tare)) {
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                sbuilder.append("去皮：").append(String.format("%s%s", NumberUtils.toStringDecimal(orderDetailGoodItem.tareWithUnit), SystemSettingsUtils.getWeightUnit()))
                            }
                            //判断采购单价是否修改
                            if ("1" == item.isPriceChange && NumberUtils.toDouble(item.price) != NumberUtils.toDouble(orderDetailGoodItem.before_price)) {
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                sbuilder.append("采购单价：").append(String.format("%s", NumberUtils.toStringDecimal(price)))
                            }

                            val unitName = if (TransformUtil.isFixedMultiUnit(item.ifFixed)) item.unit_name else "件"
                            //判断采购佣金是否修改
                            if ("1" == item.isCommissionChange && NumberUtils.toDouble(item.buy_commission) != NumberUtils.toDouble(orderDetailGoodItem.buy_commission)) {
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                sbuilder.append("采购佣金：").append(String.format("%s元/%s", NumberUtils.toStringDecimal(orderDetailGoodItem.buy_commission), unitName))
                            }
                            //判断销售指导价是否修改
                            if ("1" == item.isSuggestPriceChange && NumberUtils.toDouble(item.suggest_price) != NumberUtils.toDouble(orderDetailGoodItem.suggest_price)) {
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                sbuilder.append("销售指导价：").append(String.format("%s元", NumberUtils.toStringDecimal(suggestPrice)))
                            }
                            //判断小计是否修改
                            if ("1" == item.isAmountChange && NumberUtils.toDouble(item.amount) != NumberUtils.toDouble(orderDetailGoodItem.amount)) {
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                sbuilder.append("小计：").append(String.format("%s元", NumberUtils.toStringDecimal(orderDetailGoodItem.amount)))
                            }
                            if (sbuilder.isNotEmpty()) {
                                // Example output: 修改商品【X】，原数据：数量：10件,采购单价：5;
                                val str = String.format("修改商品【%s】，原数据：%s;", orderDetailGoodItem.name, sbuilder)
                                builder.append(str)
                            }
                        }
                    }
                }
                if (builder.isNotEmpty()) {
                    for (i in builder.indices) {
                        sb.append(builder[i])
                    }
                }
            }


            //板号
            val newAgentList: MutableList<AgentPlateNumberEntity> = ArrayList()
            //修改商品列表
            val newBoardGoodsList: MutableList<GoodsItem> = ArrayList()


            // Board goods with an empty id are new and are kept in newAgentList for the "新增" log.
            // Goods with an id go to newBoardGoodsList for field-by-field comparison.
            boardList.forEach {
                val newgoodItemList: MutableList<GoodsItem> = ArrayList()
                it.product.forEach {
                    if (it.id.isNullOrEmpty()) {
                        newgoodItemList.add(it)
                    } else {
                        newBoardGoodsList.add(it)
                    }
                }
                val agent: AgentPlateNumberEntity = AgentPlateNumberEntity()
                agent.product = newgoodItemList
                agent.board_id = it.board_id
                agent.board_number = it.board_number
                newAgentList.add(agent)
            }

            var boards: MutableList<GoodsItem> = ArrayList()
            val plateNumbers: MutableList<String> = ArrayList()
            //判断是否新增或删除
            orderDetail?.board_list?.forEach { entity ->
                newAgentList.forEach {
                    if (entity.board_id == it.board_id) {
                        it.board_number = entity.board_number
                    }
                }


                // Original board goods are tagged with their board number and pooled into boards.
                // The board goods comparison below matches by id against this pool, and the board
                // number appears in its log text.
                entity.product.forEach { orderitem ->
                    orderitem.board_number = entity.board_number
                    boards.add(orderitem)
                }

                // An original board whose board_id is absent from boardList counts as deleted, and
                // all of its original goods are listed.
                var isBoard: Boolean = false
                for (info in boardList) {
                    if (entity.board_id == info.board_id) {

                        val deleteNames: MutableList<String> = ArrayList()
                        entity.product.forEach { orderDetail ->
                            //老数据存在新的列表没有 则删除状态
                            val selecteds = info.product.any { item ->
                                !item.id.isNullOrEmpty() && orderDetail.id == item.id
                            }
                            if (!selecteds) {
                                deleteNames.add(orderDetail.name ?: "")
                            }
                        }

                        //判断是否有删除商品项
                        if (!deleteNames.isNullOrEmpty()) {
                            // The format differs from the plain goods list: one bracket around all
                            // names, e.g. 删除板号商品【B1】【A、B】;
                            sb.append("删除板号商品" + "【" + entity.board_number + "】")
                            for (i in deleteNames.indices) {
                                if (i == 0) {
                                    sb.append("【")
                                }
                                val name: String = deleteNames[i]
                                sb.append(name)
                                if (i == deleteNames.size - 1) {
                                    sb.append("】").append(";")
                                } else {
                                    sb.append("、")
                                }
                            }
                        }

                        // Board number changes are collected here and appended only after the new
                        // board goods entries.
                        if (entity.board_number != info.board_number) {
                            plateNumbers.add("修改板号" + "【" + info.board_number + "】，" + "原数据：" + "板号:" + entity.board_number + ";")
                        }
                        isBoard = true
                        break
                    }
                }

                // If the deleted board had no goods, only "删除板号【n】" is appended, with no closing
                // ";".
                if (!isBoard) {
                    sb.append("删除板号" + "【" + entity.board_number + "】")
                    entity.product.forEachIndexed { j, item ->
                        if (j == 0) {
                            sb.append("【")
                        }
                        sb.append(item.name)
                        if (j != entity.product.size - 1) {
                            sb.append("、")
                        } else {
                            sb.append("】").append(";")
                        }
                    }
                }
            }

            // A board with no new goods produces nothing here, because the prefix is written only
            // at index 0.
            newAgentList.forEach { it ->
                it.product.forEachIndexed { i, period ->
                    if (i == 0) {
                        sb.append("新增板号商品" + "【" + it.board_number + "】" + "【")
                    }
                    sb.append(period.name)
                    if (i == it.product.size - 1) {
                        sb.append("】").append(";")
                    } else {
                        sb.append("、")
                    }
                }
            }

            // The log order is: goods deleted, goods added, goods modified, boards deleted, new
            // board goods, board renames, board goods modified, discount, floor amount, account.
            if (plateNumbers.isNotEmpty()) {
                for (i in plateNumbers.indices) {
                    sb.append(plateNumbers[i])
                }
            }


            //修改商品
            if (newBoardGoodsList.isNotEmpty()) {
                val builder = StringBuilder()
                newBoardGoodsList.forEach { board ->
                    boards.forEach { boardGood ->
                        val sbuilder = StringBuilder()
                        if (board.id == boardGood.id) {
                            val packageUnitName: String?
                            val price: String
                            val suggestPrice: String
                            if (TransformUtil.isFixedMultiUnit(board.ifFixed)) {   // 定价多单位
                                packageUnitName = board.unit_name
                                price = NumberUtils.toStringDecimal(boardGood.before_price)
                                suggestPrice = NumberUtils.toStringDecimal(boardGood.suggest_price)
                            } else if (TransformUtil.isBulk(board.ifFixed)) { // 散称
                                SystemSettingsUtils.getWeightUnit()
                                price = NumberUtils.subZeroAndDot(UnitUtils.getPriceWithUnit(false, boardGood.before_price))
                                suggestPrice = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, boardGood.suggest_price))
                                packageUnitName = "件"
                            } else if (TransformUtil.isFixed(board.ifFixed)) { // 定价
                                price = NumberUtils.toStringDecimal(boardGood.before_price)
                                suggestPrice = NumberUtils.toStringDecimal(boardGood.suggest_price)
                                packageUnitName = "件"
                            } else { // 表头定价
                                SystemSettingsUtils.getWeightUnit()
                                price = NumberUtils.subZeroAndDot(UnitUtils.getPriceWithUnit(false, boardGood.before_price))
                                suggestPrice = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, boardGood.suggest_price))
                                packageUnitName = "件"
                            }
                            if ("1" == board.isSourceChange && board.source_code != boardGood.source_code) {//判断溯源码是否修改
                                sbuilder.append("溯源码：").append(String.format("%s", boardGood.source_code))
                            }
                            //判断数量是否修改
                            if ("1" == board.isPackageChange && NumberUtils.toDouble(board.packageValue) != NumberUtils.toDouble(boardGood.packageValue)) {
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                sbuilder.append("数量：").append(String.format("%s%s", NumberUtils.toStringDecimal(boardGood.packageValue), packageUnitName))
                            }
                            //判断重量是否修改
                            if ("1" == board.isWeightChange && NumberUtils.toDouble(board.weight) != NumberUtils.toDouble(boardGood.weight)) {
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                sbuilder.append("重量：").append(String.format("%s%s", NumberUtils.toStringDecimal(boardGood.weightWithUnit), SystemSettingsUtils.getWeightUnit()))
                            }
                            //判断去皮是否修改
                            if ("1" == board.isTareChange && NumberUtils.toDouble(board.tare) != NumberUtils.toDouble(boardGood.tare)) {
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                sbuilder.append("去皮：").append(String.format("%s%s", NumberUtils.toStringDecimal(boardGood.tareWithUnit), SystemSettingsUtils.getWeightUnit()))
                            }
                            //判断采购单价是否修改  boardGood.before_price
                            if ("1" == board.isPriceChange && NumberUtils.toDouble(board.price) != NumberUtils.toDouble(boardGood.before_price)) {
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                sbuilder.append("采购单价：").append(String.format("%s", NumberUtils.toStringDecimal(price)))
                            }

                            val unitName = if (TransformUtil.isFixedMultiUnit(board.ifFixed)) board.unit_name else "件"
                            //判断采购佣金是否修改
                            if ("1" == board.isCommissionChange && NumberUtils.toDouble(board.buy_commission) != NumberUtils.toDouble(boardGood.buy_commission)) {
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                sbuilder.append("采购佣金：").append(String.format("%s元/%s", NumberUtils.toStringDecimal(boardGood.buy_commission), unitName))
                            }
                            //判断销售指导价是否修改 boardGood.suggest_price
                            if ("1" == board.isSuggestPriceChange && NumberUtils.toDouble(board.suggest_price) != NumberUtils.toDouble(boardGood.suggest_price)) {
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                sbuilder.append("销售指导价：").append(String.format("%s元", NumberUtils.toStringDecimal(suggestPrice)))
                            }
                            //判断小计是否修改 boardGood.amount
                            if ("1" == board.isAmountChange && NumberUtils.toDouble(board.amount) != NumberUtils.toDouble(boardGood.amount)) {
                                if (sbuilder.isNotEmpty()) sbuilder.append(",")
                                sbuilder.append("小计：").append(String.format("%s元", NumberUtils.toStringDecimal(boardGood.amount)))
                            }
                            if (sbuilder.isNotEmpty()) {
                                val str = String.format("修改板号商品【%s，板号%s】，原数据：%s;", boardGood.name, boardGood.board_number, sbuilder)
                                builder.append(str)
                            }
                        }
                    }
                }
                if (builder.isNotEmpty()) {
                    for (i in builder.indices) {
                        sb.append(builder[i])
                    }
                }
            }

            val newStr = discountPrice
            // The discount is compared numerically with the original discount_value.
            if (NumberUtils.toDouble(newStr) != NumberUtils.toDouble(orderDetail?.discount_value)) {
                val str = String.format("修改【优惠金额】，原数据：优惠金额：%s;", NumberUtils.toStringDecimal(orderDetail?.discount_value))
                sb.append(str)
            }

            // 检查抹零金额
            val fenum = NumberUtils.toDouble(findViewById<TextView>(R.id.tv_floor_amount).text)
            if (fenum != NumberUtils.toDouble(orderDetail?.floor_amount)) {
                val str = String.format("修改【抹零】，原数据：抹零：%s;", NumberUtils.toStringDecimal(orderDetail?.floor_amount))
                sb.append(str)
            }

            //结算账户
            var isAccountSame: Boolean
            val newAccounts: Boolean
            // Both the original and current order use multiple accounts. Only the pair compared
            // last decides sameAccount. A null or empty original choose list leaves it false, so
            // the account is logged as changed.
            if ("1" == orderDetail?.moreAccountFlag && isMultipleAccount) {
                // 以最后一次比对的结果为准
                var sameAccount = false
                orderDetail?.choose?.forEach { choose ->
                    accountList?.forEach {
                        sameAccount = choose.account_id == it.accountId
                                && NumberUtils.toDouble(choose.price) == NumberUtils.toDouble(it.price)
                    }
                }
                newAccounts = sameAccount
                // The counts are compared separately, so adding or removing an account registers
                // as a change even when the last compared pair matches.
                isAccountSame = accountList?.size == orderDetail?.choose?.size
            } else if ("1" != orderDetail?.moreAccountFlag && !isMultipleAccount) {
                // With a single account on both sides, only the account id is compared; paid
                // amounts are not.
                newAccounts = account.accountId == orderDetail?.account_id
                isAccountSame = true
            } else {
                // Switching between single and multiple accounts is always logged as a settlement
                // account change.
                newAccounts = false
                isAccountSame = true
            }

            //结算账户是否修改
            if (!newAccounts || !isAccountSame) {
                sb.append("修改【结算账户】，原数据：")
                // Without an original choose list, a single account is shown, and account_id "0"
                // is shown as 赊账.
                if (orderDetail?.choose == null || orderDetail!!.choose!!.isEmpty()) {
                    sb.append(if ("0" == orderDetail?.account_id) "赊账" else orderDetail?.account_name)
                } else {
                    // Each original account name is followed by its amount, joined with "，" and
                    // ending with ";".
                    for (i in orderDetail?.choose?.indices ?: IntRange.EMPTY) {
                        val choose = orderDetail!!.choose!![i]
                        sb.append(choose.account_name)
                        sb.append(NumberUtils.toStringDecimal(choose.price))
                        if (i != (orderDetail?.choose?.size ?: 0) - 1) {
                            sb.append("，")
                        } else {
                            sb.append(";")
                        }
                    }
                }
            }

            // modify_order_content is left unset when nothing changed.
            if (sb.isNotEmpty()) {
                body.modify_order_content = sb.toString()
            }
        }
        return body
    }

}
