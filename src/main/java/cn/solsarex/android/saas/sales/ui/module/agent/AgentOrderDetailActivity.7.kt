package cn.solsarex.android.saas.sales.ui.module.agent

import android.text.TextUtils
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentChargeFeeEntity
import cn.solsarex.android.saas.sales.entity.AgentGoodItemParams
import cn.solsarex.android.saas.sales.entity.AgentOrderBody
import cn.solsarex.android.saas.sales.entity.AgentOrderDetail
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberParams
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.rt.printerlibrary.observer.PrinterObserver

class AgentOrderDetailActivity : ProgressActivity(), PrinterObserver {

    companion object {
        const val TYPE_CREATE = 0  //新建
        const val TYPE_AGENT_SELL_COMPLETE = 2 //代卖完成
    }

    private var mType = TYPE_CREATE
    private var owner: Owner? = null
    private var warehouse: Warehouse? = SpEntityUtil.getGlobalWarehouse()

    private var agentUserId: String? = null

    private var agentOrderDetail: AgentOrderDetail? = null
    /**
     * 源单据的id
     */
    private var agentId: String? = null

    private var goodsList = java.util.ArrayList<GoodsItem>()
    private var boardList = java.util.ArrayList<AgentPlateNumberEntity>()
    private var splitGoodsList = java.util.ArrayList<GoodsItem>()

    private var uploadImageList = java.util.ArrayList<UploadImageEntity>()

    /**
     * 是否是修改单据
     */
    private var isModify = false

    /**
     * 是否开启共享费用
     */
    private var isOpenShareFeeOwnExtraCharge: Boolean = false //货主额外费用
    private var isOpenShareFeeAgentExtraCharge: Boolean = false //代卖商额外费用

    private lateinit var ownExtraList: ArrayList<AgentChargeFeeEntity>

    /**
     * 根据表单、原单据以及编辑后的商品、板号、费用构造提交的请求体
     */
    private fun buildBody(state: String): AgentOrderBody {
        // Form values are read straight from views, so this must only be called after the layout
        // holding these ids has been set.
        val body = AgentOrderBody()
        body.agent_deliver_id = agentOrderDetail?.agent_deliver_id
        body.agent_sell_id = agentId
        body.state = state

        // The warehouse starts as the global warehouse saved in preferences and may be null.
        body.warehouse_id = warehouse?.warehouse_id
        //货主
        body.owner_id = owner?.getOwner_id()
        // 柜号
        val etCarNumber = findViewById<EditText>(R.id.et_container_no)
        // All whitespace is removed before sending, e.g. "AB 12 3" becomes "AB123".
        body.container_no = etCarNumber.text.replace("\\s".toRegex(), "")
        // 实际柜号
        val etRealCarNumber = findViewById<EditText>(R.id.et_real_container_no)
        body.real_container_no = etRealCarNumber.text.replace("\\s".toRegex(), "")
        // 是否柜上费用(柜上授信)："1":开启，其他默认："0":不开启
        body.owner_commission_compute_type = if (findViewById<Switch>(R.id.sv_cabinet).isChecked) "1" else "0"
        // 是否开板(货主扣款)："1":开启，其他默认："0":不开启
        body.is_open_board = if (agentOrderDetail?.is_open_board() == "1") "1" else if (findViewById<Switch>(R.id
                .sv_board).isChecked) "1" else "0"
        // An empty list leaves the field unset rather than sending an empty list. The same holds
        // for products and derive_products below.
        if (boardList.isNotEmpty()) {
            val boardParamsList = ArrayList<AgentPlateNumberParams>()
            boardList.forEach {
                val agentOrderBoard = AgentPlateNumberParams()
                agentOrderBoard.board_id = it.board_id
                agentOrderBoard.board_number = it.board_number

                val agentProductParams = ArrayList<AgentGoodItemParams>()
                it.product.forEach {
                    val agentProduct = initGoodParams(it)
                    agentProductParams.add(agentProduct)
                }
                agentOrderBoard.product = agentProductParams
                boardParamsList.add(agentOrderBoard)
            }
            body.board_list = boardParamsList
        }
        if (goodsList.isNotEmpty()) {
            val agentOrderProductParams = ArrayList<AgentGoodItemParams>()
            goodsList.forEach {
                val product = initGoodParams(it)
                agentOrderProductParams.add(product)
            }
            body.products = agentOrderProductParams
        }
        if (splitGoodsList.isNotEmpty()) {
            val agentOrderSplitGoodsParams = ArrayList<AgentGoodItemParams>()
            splitGoodsList.forEach {
                val product = initGoodParams(it)
                agentOrderSplitGoodsParams.add(product)
            }
            body.derive_products = agentOrderSplitGoodsParams
        }
        // The commission is sent only when the cabinet switch is on. A blank field is sent as "0"
        // rather than an empty string.
        if (findViewById<Switch>(R.id.sv_cabinet).isChecked) { //开启柜上费用
            val etCarCommission = findViewById<EditText>(R.id.et_commission)
            body.container_owner_commission = etCarCommission.text.toString()
            val carCommission = body.container_owner_commission
            if (carCommission == null || carCommission.isEmpty()) {
                body.container_owner_commission = "0"
            }
        }

        //代卖商
        body.agent_user_id = this.agentUserId

        //车牌号
        val etCarNo = findViewById<EditText>(R.id.et_car_number)
        body.car_number = etCarNo.text.toString()

        //代卖日期
        val tvDate = findViewById<TextView>(R.id.tv_date)
        body.tdate = tvDate.text.toString()

        //代卖备注
        val etNote = findViewById<EditText>(R.id.et_note)
        body.note = etNote.text.toString()

        //图片上传
        if (uploadImageList.isNotEmpty()) {
            val images = java.util.ArrayList<UploadImageParams>()
            uploadImageList.forEach {
                // Images without a filename are skipped. If every image is skipped, an empty list
                // is still sent.
                if (!TextUtils.isEmpty(it.filename)) {
                    val image = UploadImageParams()
                    image.filename = it.filename
                    image.url = it.url
                    images.add(image)
                }
            }
            body.images = images
        }

        // Only the sell-complete type sends profit ratio and fee-sharing flags. Every other type
        // is marked is_agent_and_self "0".
        if (mType == TYPE_AGENT_SELL_COMPLETE) { //代卖完成
            body.is_agent_and_self = "1"
            //代卖利润分成率
            val etRate = findViewById<EditText>(R.id.et_rate)
            // The ratio is sent as typed, so an empty field sends an empty string.
            body.profit_ratio = etRate.text.toString()
            body.is_share_owner_amount = if (isOpenShareFeeOwnExtraCharge) "1" else "0"

            // Owner extra fees go into the body only when completing a new sale; an edit never
            // resends them. The isModify check runs first, so ownExtraList is read only when not
            // modifying, and it must be initialized by then or this throws.
            if (!isModify && ownExtraList.isNotEmpty()) {
                val agentOwnChargeFeeList: ArrayList<AgentChargeFeeEntity> = ArrayList()
                ownExtraList.forEach {
                    val item = AgentChargeFeeEntity()
                    item.payment_type = it.payment_type
                    // A remark of "-" is a display placeholder and is sent as an empty remark.
                    item.remark = if ("-" == it.remark) "" else it.remark
                    item.tdate = it.tdate
                    item.amount = it.amount
                    item.deal_company = it.deal_company
                    agentOwnChargeFeeList.add(item)
                }
                body.owner_amount = agentOwnChargeFeeList
            }

            body.is_share_agent_amount = if (isOpenShareFeeAgentExtraCharge) "1" else "0"
        } else {
            body.is_agent_and_self = "0"
        }

        //构造修改内容
        if (isModify) {
            val mModifyOrderContent = StringBuilder()

            val delGoodsList = ArrayList<String>() //删除商品ID
            val delGoodsNameList = ArrayList<String>() //删除商品名称


            // An original product counts as kept only if some current goods item has the same
            // non-empty id; every other original product is treated as deleted. Items without an
            // id never match, so they can't keep an original alive.
            agentOrderDetail?.products?.forEach {
                var isExist = false
                goodsList.forEach { g ->
                    if (!g.id.isNullOrEmpty() && g.id == it.id) { //存在
                        isExist = true
                    }
                }
                if (!isExist) { //删除
                    // A missing id or name is recorded as an empty string, so both lists stay the
                    // same length.
                    delGoodsList.add(it.id ?: "")
                    delGoodsNameList.add(it.name ?: "")
                }
            }

            if (delGoodsNameList.isNotEmpty()) { //删除商品
                mModifyOrderContent.append("删除商品")
                delGoodsNameList.forEachIndexed { index, it ->
                    mModifyOrderContent.append(String.format("【%s】", it))
                    // Names are joined with "、" and the list ends with ";". For example, deleting
                    // A and B gives "删除商品【A】、【B】;".
                    if (index != delGoodsNameList.size - 1) {
                        mModifyOrderContent.append("、")
                    } else {
                        mModifyOrderContent.append(";")
                    }
                }

            }

            val addGoodsList = ArrayList<String>() //新增商品名称
            val updateGoodsList = ArrayList<GoodsItem>() //修改商品
            goodsList.forEach {
                // An empty id marks an item added in this edit. Any item with an id is checked for
                // field changes below.
                if (it.id.isNullOrEmpty()) { //新增
                    addGoodsList.add(it.name ?: "")
                } else { //修改
                    updateGoodsList.add(it)
                }
            }

            if (addGoodsList.isNotEmpty()) { // 新增商品
                mModifyOrderContent.append("新增商品")
                addGoodsList.forEachIndexed { index, it ->
                    mModifyOrderContent.append(String.format("【%s】", it))
                    if (index != addGoodsList.size - 1) {
                        mModifyOrderContent.append("、")
                    } else {
                        mModifyOrderContent.append(";")
                    }
                }
            }

            if (updateGoodsList.isNotEmpty()) { // 修改商品
                val mbuildString = ArrayList<String>()

                // Each edited item is compared with the original product that has the same id. The
                // logged values come from the original product, because the text records "原数据"
                // (the previous data), not the new values.
                updateGoodsList.forEach {
                    agentOrderDetail?.products?.forEach { product ->
                        val sbNewVale = StringBuilder()

                        if (it.id == product.id) {
                            // Price unit and quantity unit depend on ifFixed. Fixed multi-unit
                            // uses the item's own unit_name; fixed uses "件"; bulk and any other
                            // type use the configured weight unit, with the original price
                            // converted through getPriceWithUnit.
                            val priceUnit: String?
                            val priceValue: String
                            val unitName: String?
                            if (TransformUtil.isFixedMultiUnit(it.ifFixed)) {
                                priceUnit = it.unit_name // 元/件
                                priceValue = NumberUtils.toStringDecimal(product.price)
                                unitName = it.unit_name
                            } else if (TransformUtil.isBulk(it.ifFixed)) {
                                priceUnit = SystemSettingsUtils.getWeightUnit()
                                priceValue = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, product.price)) // 元/斤
                                unitName = "件"
                            } else if (TransformUtil.isFixed(it.ifFixed)) { // 定件
                                priceUnit = "件"
                                priceValue = NumberUtils.toStringDecimal(product.price)
                                unitName = "件"
                            } else {
                                priceUnit = SystemSettingsUtils.getWeightUnit()
                                priceValue = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, product.price)) // 元/斤
                                unitName = "件"
                            }
                            if ("1" == it.isSourceChange() && it.source_code != product.source_code) {
                                sbNewVale.append("溯源码：")
                                sbNewVale.append(String.format("%s", product.source_code))
                            }

                            if ("1" == it.isPackageChange() &&
                                NumberUtils.toDouble(it.packageValue) != NumberUtils.toDouble(product.packageValue)) {
                                // The comma goes only between entries, never before the first one.
                                if (sbNewVale.isNotEmpty()) {
                                    sbNewVale.append(",")
                                }
                                sbNewVale.append("数量：")
                                sbNewVale.append(String.format("%s%s", NumberUtils.toStringDecimal(product.packageValue), unitName))
                            }

                            if ("1" == it.isWeightChange() && NumberUtils.toDouble(it.weight) != NumberUtils.toDouble(product.weight)) {
                                if (sbNewVale.isNotEmpty()) {
                                    sbNewVale.append(",")
                                }
                                sbNewVale.append("重量：")
                                sbNewVale.append(String.format("%s%s", NumberUtils.toStringDecimal(product.weightWithUnit), SystemSettingsUtils.getWeightUnit()))
                            }

                            if ("1" == it.isSuggestPriceChange() && NumberUtils.toDouble(it.price) != NumberUtils.toDouble(product.price)) {
                                if (sbNewVale.isNotEmpty()) {
                                    sbNewVale.append(",")
                                }
                                sbNewVale.append("销售指导价：")
                                sbNewVale.append(String.format("%s元/%s", NumberUtils.toStringDecimal(priceValue), priceUnit))
                            }

                            if ("1" == it.isAgentCommissionChange()) { //代卖佣金
                                var isCommissionChanged = false
                                // A commission entry is written if either its unit or its amount
                                // changed, even when only one of them differs.
                                if (it.owner_commission_unit != product.owner_commission_unit) {
                                    isCommissionChanged = true
                                }
                                if (NumberUtils.toDouble(it.owner_commission) != NumberUtils.toDouble(product.owner_commission)) {
                                    isCommissionChanged = true
                                }
                                if (isCommissionChanged) {
                                    if (sbNewVale.isNotEmpty()) {
                                        sbNewVale.append(",")
                                    }
                                    // Commission unit "3" prints the raw amount followed by its
                                    // unit string, with no "元/". Every other unit prints the
                                    // unit-converted amount as "元/" plus the unit string.
                                    if ("3" == product.owner_commission_unit) {
                                        sbNewVale.append(String.format("代卖佣金：%s%s", product.owner_commission,
                                            UnitUtils.getComUnitString(product.owner_commission_unit, product.ifFixed, product.package_unit_name)))
                                    } else {
                                        sbNewVale.append(String.format("代卖佣金：%s元/%s", product.ownerCommissionWithUnit,
                                            UnitUtils.getComUnitString(product.owner_commission_unit, product.ifFixed, product.package_unit_name)))
                                    }
                                }
                            }

                            if ("1" == it.isSellCommissionChange()) { //销售佣金
                                var isCommissionChanged = false
                                if (it.custom_commission_unit != product.custom_commission_unit) {
                                    isCommissionChanged = true
                                }
                                if (NumberUtils.toDouble(it.custom_commission) != NumberUtils.toDouble(product.custom_commission)) {
                                    isCommissionChanged = true
                                }
                                if (isCommissionChanged) {
                                    if (sbNewVale.isNotEmpty()) {
                                        sbNewVale.append(",")
                                    }
                                    if ("3" == product.custom_commission_unit) {
                                        sbNewVale.append(String.format("销售佣金：%s%s", product.custom_commission,
                                            UnitUtils.getComUnitString(product.custom_commission_unit, product.ifFixed, product.package_unit_name)))
                                    } else {
                                        sbNewVale.append(String.format("销售佣金：%s元/%s", product.customCommissionWithUnit,
                                            UnitUtils.getComUnitString(product.custom_commission_unit, product.ifFixed, product.package_unit_name)))
                                    }
                                }
                            }
                            if (sbNewVale.isNotEmpty()) {
                                // A product with no logged differences adds nothing to the change
                                // text.
                                mbuildString.add(String.format("修改商品【%s】，原数据：%s;", product.name, sbNewVale))
                            }
                        }
                    }
                }

                if (mbuildString.isNotEmpty()) { //修改商品
                    mbuildString.forEach {
                        mModifyOrderContent.append(it)
                    }
                }
            }



            // 新板号：新增商品按板号归组，已有商品单独收集
            val mEntityList_new = ArrayList<AgentPlateNumberEntity>()
            // Goods that already have an id are gathered into one flat list, whatever board they
            // are on. Only goods without an id stay grouped per board, for the "新增板号商品" text.
            val mEntityList_productAll_new = ArrayList<GoodsItem>()// 放所有已有的product
            boardList.forEach {
                val board = AgentPlateNumberEntity()
                val merGoodsListone_NEW = ArrayList<GoodsItem>()
                it.product.forEach { merGoods ->
                    if (merGoods.id.isNullOrEmpty()) {
                        merGoodsListone_NEW.add(merGoods)
                    } else {
                        mEntityList_productAll_new.add(merGoods)
                    }
                }
                board.product = merGoodsListone_NEW //New
                board.board_id = it.board_id
                board.board_number = it.board_number
                mEntityList_new.add(board)
            }

            val mEntityList = ArrayList<GoodsItem>()// 放所有原板号的product
            val mEntityListbuildString = ArrayList<String>()
            agentOrderDetail?.board_list?.forEach {
                // Each original product is stamped with its board's number here. The board-product
                // modification text reads it back through it.board_number, so this has to run
                // before that loop.
                it.product.forEach { merGood ->
                    merGood.board_number = it.board_number
                    mEntityList.add(merGood)
                }
                // 新板号沿用原板号
                mEntityList_new.forEach { new ->
                    if (it.board_id == new.board_id) {
                        new.board_number = it.board_number
                    }
                }

                // 查找对应的新板号
                val matchedBoard = boardList.firstOrNull { entity -> it.board_id == entity.board_id }

                // A board is matched by board_id. If no current board matches, the whole board
                // counts as deleted and all its products go into del_products.
                if (matchedBoard != null) {
                    val CacheList = java.util.ArrayList<String>()
                    it.product.forEach { merGoods ->
                        var isExist = false
                        matchedBoard.product.forEach { merNew ->
                            if (!merNew.id.isNullOrEmpty()) {
                                if (merGoods.id == merNew.id) { //存在
                                    isExist = true
                                }
                            }
                        }
                        if (!isExist) { //删除
                            delGoodsList.add(merGoods.id ?: "")
                            CacheList.add(merGoods.name ?: "")
                        }
                    }

                    if (CacheList.isNotEmpty()) { //删除商品
                        // Board deletions put all names inside one bracket, e.g.
                        // "删除板号商品【B1】【A、B】;". Top-level deletions bracket each name separately.
                        mModifyOrderContent.append("删除板号商品【" + it.board_number + "】")
                        CacheList.forEachIndexed { index, show ->
                            if (index == 0) {
                                mModifyOrderContent.append("【")
                            }
                            mModifyOrderContent.append(show)
                            if (index == CacheList.size - 1) {
                                mModifyOrderContent.append("】;")
                            } else {
                                mModifyOrderContent.append("、")
                            }
                        }
                    }
                    // Renames are only collected here. They are appended after the added-goods
                    // entries, so the final text order is: deletions, then board additions, then
                    // renames, then board product changes.
                    if (it.board_number != matchedBoard.board_number) {
                        mEntityListbuildString.add("修改板号【" + matchedBoard.board_number + "】，原数据：板号:" + it.board_number + ";")
                    }

                } else {
                    //不存在，代表删除
                    mModifyOrderContent.append("删除板号【" + it.board_number + "】")
                    // If a deleted board had no products, only its "删除板号【…】" heading is appended,
                    // with no bracket and no semicolon.
                    it.product.forEachIndexed { index, show ->
                        if (index == 0) {
                            mModifyOrderContent.append("【")
                        }
                        delGoodsList.add(show.id ?: "")
                        mModifyOrderContent.append(show.name)
                        if (index == it.product.size - 1) {
                            mModifyOrderContent.append("】;")
                        } else {
                            mModifyOrderContent.append("、")
                        }
                    }
                }
            }
            // Boards with no newly added goods produce no text here.
            mEntityList_new.forEach { entity ->
                entity.product.forEachIndexed { index, merge ->
                    if (index == 0) {
                        mModifyOrderContent.append("新增板号商品【" + entity.board_number + "】【")
                    }
                    mModifyOrderContent.append(merge.name)
                    if (index == entity.product.size - 1) {
                        mModifyOrderContent.append("】;")
                    } else {
                        mModifyOrderContent.append("、")
                    }
                }
            }
            mEntityListbuildString.forEach {
                mModifyOrderContent.append(it)
            }
            // ----------修改板号商品
            if (mEntityList_productAll_new.isNotEmpty()) {
                val double_mEntityListbuildString = ArrayList<String>()
                // Existing goods are matched against the products of every original board by id,
                // not only the products of their own board. A product moved to another board is
                // therefore still treated as modified, not as added.
                mEntityList_productAll_new.forEach { merge ->
                    mEntityList.forEach {
                        val changeCache = StringBuilder()

                        if (merge.id == it.id) { // 修改的逻辑
                            val priceUnit: String?
                            val priceValue: String
                            val unitName: String?
                            if (TransformUtil.isFixedMultiUnit(merge.ifFixed)) {
                                priceUnit = merge.unit_name // 元/件
                                priceValue = NumberUtils.toStringDecimal(it.price)
                                unitName = merge.unit_name
                            } else if (TransformUtil.isBulk(merge.ifFixed)) {
                                priceUnit = SystemSettingsUtils.getWeightUnit()
                                priceValue = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, it.price)) // 元/斤
                                unitName = "件"
                            } else if (TransformUtil.isFixed(merge.ifFixed)) { // 定件
                                priceUnit = "件"
                                priceValue = NumberUtils.toStringDecimal(it.price)
                                unitName = "件"
                            } else {
                                priceUnit = SystemSettingsUtils.getWeightUnit()
                                priceValue = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, it.price)) // 元/斤
                                unitName = "件"
                            }

                            if ("1" == merge.isSourceChange() && merge.source_code != it.source_code) {
                                changeCache.append("溯源码：")
                                changeCache.append(String.format("%s", it.source_code))
                            }

                            if ("1" == merge.isPackageChange() &&
                                NumberUtils.toDouble(merge.packageValue) != NumberUtils.toDouble(it.packageValue)) {
                                if (changeCache.isNotEmpty()) {
                                    changeCache.append(",")
                                }
                                changeCache.append("数量：")
                                changeCache.append(String.format("%s%s", NumberUtils.toStringDecimal(it.packageValue), unitName))
                            }

                            if ("1" == merge.isWeightChange() && NumberUtils.toDouble(merge.weight) != NumberUtils.toDouble(it.weight)) {
                                if (changeCache.isNotEmpty()) {
                                    changeCache.append(",")
                                }
                                changeCache.append("重量：")
                                changeCache.append(String.format("%s%s", NumberUtils.toStringDecimal(it.weightWithUnit), SystemSettingsUtils.getWeightUnit()))
                            }

                            if ("1" == merge.isSuggestPriceChange() && NumberUtils.toDouble(merge.price) != NumberUtils.toDouble(it.price)) {
                                if (changeCache.isNotEmpty()) {
                                    changeCache.append(",")
                                }
                                changeCache.append("销售指导价：")
                                changeCache.append(String.format("%s元/%s", NumberUtils.toStringDecimal(priceValue), priceUnit))
                            }

                            if ("1" == merge.isAgentCommissionChange()) { //代卖佣金
                                var isCommissionChanged = false
                                if (merge.owner_commission_unit != it.owner_commission_unit) {
                                    isCommissionChanged = true
                                }
                                if (NumberUtils.toDouble(merge.owner_commission) != NumberUtils.toDouble(it.owner_commission)) {
                                    isCommissionChanged = true
                                }
                                if (isCommissionChanged) {
                                    if (changeCache.isNotEmpty()) {
                                        changeCache.append(",")
                                    }
                                    if ("3" == it.owner_commission_unit) {
                                        changeCache.append(String.format("代卖佣金：%s%s", it.owner_commission,
                                            UnitUtils.getComUnitString(it.owner_commission_unit, it.ifFixed, it.package_unit_name)))
                                    } else {
                                        changeCache.append(String.format("代卖佣金：%s元/%s", it.ownerCommissionWithUnit,
                                            UnitUtils.getComUnitString(it.owner_commission_unit, it.ifFixed, it.package_unit_name)))
                                    }
                                }
                            }

                            if ("1" == merge.isSellCommissionChange()) { //销售佣金
                                var isCommissionChanged = false
                                if (merge.custom_commission_unit != it.custom_commission_unit) {
                                    isCommissionChanged = true
                                }
                                if (NumberUtils.toDouble(merge.custom_commission) != NumberUtils.toDouble(it.custom_commission)) {
                                    isCommissionChanged = true
                                }
                                if (isCommissionChanged) {
                                    if (changeCache.isNotEmpty()) {
                                        changeCache.append(",")
                                    }
                                    if ("3" == it.custom_commission_unit) {
                                        changeCache.append(String.format("销售佣金：%s%s", it.custom_commission,
                                            UnitUtils.getComUnitString(it.custom_commission_unit, it.ifFixed, it.package_unit_name)))
                                    } else {
                                        changeCache.append(String.format("销售佣金：%s元/%s", it.customCommissionWithUnit,
                                            UnitUtils.getComUnitString(it.custom_commission_unit, it.ifFixed, it.package_unit_name)))
                                    }
                                }
                            }
                            if (changeCache.isNotEmpty()) {
                                double_mEntityListbuildString.add(String.format("修改板号商品【%s，板号%s】，原数据：%s;", it.name, it.board_number, changeCache))
                            }
                        }
                    }
                }
                // 放入数据
                double_mEntityListbuildString.forEach {
                    mModifyOrderContent.append(it)
                }
            }

            // modify_order_content stays unset when nothing changed. del_products is always set
            // when modifying, even as an empty list.
            if (mModifyOrderContent.isNotEmpty()) {
                body.modify_order_content = mModifyOrderContent.toString()
            }
            body.del_products = delGoodsList
        }

        return body
    }

}
