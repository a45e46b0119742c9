/*
 * Builds printer byte streams for four kinds of slip: a consignment arrival note, an other-in/out
 * stock note, a payment note and a store order. Each method works the same way. It makes a fresh
 * ByteHelper and PrintUtils, then appends a size command and an alignment command before each
 * block of text. It prints a header, one block per product or payment row, the totals and a fixed
 * footer, and returns the collected bytes from byte_output(). The only state the methods share is
 * the set of command byte fields held by the object, so calls do not depend on one another or on
 * their order.
 */
package cn.solsarex.android.saas.sales.util

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.AdjustDetail
import cn.solsarex.android.saas.sales.entity.DeliveryDetailEntity
import cn.solsarex.android.saas.sales.entity.StoreOrderDetailResult
import cn.solsarex.android.saas.sales.entity.log.OwnerLogPayDetailEntity
import cn.solsarex.android.saas.sales.kotlin_ext.toTransform
import cn.solsarex.android.saas.sales.util.pritf.ESCUtil
import cn.solsarex.android.saas.sales.util.pritf.PrintUtils

import java.io.UnsupportedEncodingException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Holds no per-call state: every print method builds its own helpers. Concurrent or repeated calls
 * do not share buffers, only the command fields below.
 */
object YBXPrintfTwoHelper {
    /**
     * The command fields are computed once, when the object is first used, and are reused by every
     * method. The size fields are always appended in a pair with one of the alignment fields
     * before a block of text.
     */
    val fontSize = ESCUtil.fontSizeSetBig(1)
    val fontSize_multiple = ESCUtil.fontSizeSetBig(9)
    val fontSize_large_17 = ESCUtil.fontSizeSetBig(2)
    val fontSize_large_34 = ESCUtil.fontSizeSetBig(3)

    /**
     * The alignment commands are always appended right after a size field, as the second argument
     * of byteHelper.append.
     */
    val center = ESCUtil.alignCenter()
    val left = ESCUtil.alignLeft()
    val right = ESCUtil.alignRight()
    /**
     * Line feeds: nextLine ends a text line. Every method appends nextLine_2 twice at the end to
     * feed blank paper after the footer.
     */
    val nextLine = ESCUtil.nextLine(1)
    val nextLine_2 = ESCUtil.nextLine(2)
    val nextLine_7 = ESCUtil.nextLine(7)
    val cutPaperData = ESCUtil.getCutPaperData()
    val barcodeUnitWidth = ESCUtil.barcodeUnitWidth(4)
    val barcodeHeight = ESCUtil.barcodeHeight(50)
    val barcodeReadableTextPosition = ESCUtil.barcodeReadableTextPosition(2)

    /** 代卖到货单 */
    fun printDeliveryDetail(detail: DeliveryDetailEntity): ByteArray? {
        // Only UnsupportedEncodingException is caught, and it turns into a null result, so callers
        // must handle null. Any other exception reaches the caller.
        return try {
            // The ByteHelper accumulates commands and text in call order. The order of the append
            // calls is the order of the printed output.
            val byteHelper = ByteHelper()
            val printUtils = PrintUtils()
            byteHelper.append(fontSize_large_17, center)
            byteHelper.append(SpUtils.getString("sp_company_name") + "代卖到货单")
            byteHelper.append(nextLine_2)

            byteHelper.append(fontSize_large_17, left)
            byteHelper.append(String.format("客户:%s", detail.custom_name))
            byteHelper.append(nextLine)

            byteHelper.append(fontSize, left)
            byteHelper.append(String.format("交货日期:%s", detail.delivery_tdate))
            byteHelper.append(nextLine)

            // Joins consignee and phone with one space, and only when both are present. A
            // consignee of "Li" and a phone of "138" give "Li 138". A phone alone gives just the
            // phone, and neither gives the label with an empty value.
            val contacts = StringBuilder()
            if (!detail.consignee.isNullOrEmpty()) {
                contacts.append(detail.consignee)
            }
            if (!detail.phone.isNullOrEmpty()) {
                if (contacts.isNotEmpty()) {
                    contacts.append(" ")
                }
                contacts.append(detail.phone)
            }
            byteHelper.append(String.format("联系人:%s", contacts))
            byteHelper.append(nextLine)

            byteHelper.append(String.format("收货地址:%s", detail.address))
            byteHelper.append(nextLine)

            byteHelper.append(printUtils.appendDottedLine())

            // Read once before the loop, so every product row uses the same fixed-weight setting.
            val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()
            // When products is null, no rows are printed. The total section below is still printed
            // from the header totals.
            detail.products?.forEachIndexed { index, productList ->
                byteHelper.append(fontSize_large_17, left)
                // Gift rows get a prefix on the name here and, further down, print only a quantity
                // line with no price or subtotal.
                val name = if ("1" == productList.is_gift) {
                    "(赠)" + productList.define_name
                } else {
                    productList.define_name
                }
                // Rows are numbered from 1 because index is zero-based.
                byteHelper.append(String.format("%s.%s", index + 1, name))
                byteHelper.append(nextLine)

                byteHelper.append(fontSize, left)

                // All three quantity strings are built for every row whatever the state. The state
                // branch below only chooses which of them to print.
                val orderNumber = StringBuilder()
                val outNumber = StringBuilder()
                val actualNumber = StringBuilder()
                // Every branch of the unit switch assigns priceUnit. The fixed-package branch may
                // overwrite it after building the received quantity.
                var priceUnit: String?
                when {
                    // Multi-unit products count ordered, outgoing and received amounts in
                    // unit_name alone, with no weight part.
                    TransformUtil.isFixedMultiUnit(productList.ifFixed) -> {
                        orderNumber.append(NumberUtils.toStringDecimal(productList.packageValue)).append(productList.unit_name)
                        outNumber.append(NumberUtils.toStringDecimal(productList.out_package)).append(productList.unit_name)
                        actualNumber.append(NumberUtils.toStringDecimal(productList.received_package)).append(productList.unit_name)
                        priceUnit = productList.unit_name
                    }
                    // Bulk products show weights rather than package counts, also labelled with
                    // unit_name.
                    TransformUtil.isBulk(productList.ifFixed) -> {
                        orderNumber.append(NumberUtils.toStringDecimal(productList.weight)).append(productList.unit_name)
                        outNumber.append(NumberUtils.toStringDecimal(productList.out_weight)).append(productList.unit_name)
                        actualNumber.append(NumberUtils.toStringDecimal(productList.received_weight)).append(productList.unit_name)
                        priceUnit = productList.unit_name
                    }
                    // Fixed products show the package count with package_unit_name. The ordered
                    // and outgoing strings get a weight suffix only when fixed weight is switched
                    // on. With it on, a packageValue of 3 in "箱" and a weight of 30 in "斤" gives
                    // "3箱/30斤", if toStringDecimal renders them as 3 and 30.
                    TransformUtil.isFixed(productList.ifFixed) -> {
                        orderNumber.append(NumberUtils.toStringDecimal(productList.packageValue)).append(productList.package_unit_name)
                        if (isOpenFixedWeight) {
                            orderNumber.append("/").append(NumberUtils.toStringDecimal(productList.weight))
                                .append(SystemSettingsUtils.getWeightUnit())
                        }
                        outNumber.append(NumberUtils.toStringDecimal(productList.out_package)).append(productList.package_unit_name)
                        if (isOpenFixedWeight) {
                            outNumber.append("/").append(NumberUtils.toStringDecimal(productList.out_weight))
                                .append(SystemSettingsUtils.getWeightUnit())
                        }
                        // Maps received_price_unit "2" to "公斤" and "1" to "斤". Any other value
                        // falls back to the system weight unit. The result labels the received
                        // weight on the next lines before the check below may replace it for the
                        // price.
                        priceUnit = when {
                            productList.received_price_unit == "2" -> {
                                "公斤"
                            }
                            productList.received_price_unit == "1" -> {
                                "斤"
                            }
                            else -> {
                                SystemSettingsUtils.getWeightUnit()
                            }
                        }
                        actualNumber.append(NumberUtils.toStringDecimal(productList.received_package)).append(productList.package_unit_name)
                        // Unlike the ordered and outgoing strings, the received string always
                        // carries the weight part, even when fixed weight is switched off.
                        actualNumber.append("/").append(NumberUtils.toStringDecimal(productList.received_weight)).append(priceUnit)
                        // 仅已收货且按重量计价时单价按重量单位显示
                        if (detail.state != "5" || productList.received_price_unit == "0") {
                            priceUnit = productList.package_unit_name
                        }
                    }
                    else -> {
                        // The remaining product kind always prints both the package count and the
                        // weight, with the weight labelled by unit_name.
                        orderNumber.append(NumberUtils.toStringDecimal(productList.packageValue)).append(productList.package_unit_name)
                        orderNumber.append("/").append(NumberUtils.toStringDecimal(productList.weight)).append(productList.unit_name)

                        outNumber.append(NumberUtils.toStringDecimal(productList.out_package)).append(productList.package_unit_name)
                        outNumber.append("/").append(NumberUtils.toStringDecimal(productList.out_weight)).append(productList.unit_name)

                        actualNumber.append(NumberUtils.toStringDecimal(productList.received_package)).append(productList.package_unit_name)
                        actualNumber.append("/").append(NumberUtils.toStringDecimal(productList.received_weight)).append(productList.unit_name)

                        priceUnit = productList.unit_name
                    }
                }

                when {
                    // States "0", "1" and "2" print the ordered quantity, priced with before_price
                    // and subtotalled with before_amount.
                    detail.state == "0" || detail.state == "1" || detail.state == "2" -> {
                        byteHelper.append(fontSize, left)
                        if ("1" == productList.is_gift) {
                            // A gift prints only its quantity, so no price or subtotal appears for
                            // it.
                            byteHelper.append(String.format("赠送数量:%s", orderNumber))
                            byteHelper.append(nextLine)
                        } else {
                            byteHelper.append(
                                printUtils.appendAverage(
                                    "订货数量:$orderNumber",
                                    "单价:${NumberUtils.toStringDecimal(productList.before_price)}元/$priceUnit"
                                )
                            )

                            // The subtotal is right-aligned on its own line after the quantity and
                            // price pair.
                            byteHelper.append(fontSize, right)
                            byteHelper.append(String.format("小计:%s元", NumberUtils.toStringDecimal(productList.before_amount)))
                            byteHelper.append(nextLine)
                        }
                    }
                    // State "4" adds the outgoing quantity under the ordered one. Price and
                    // subtotal still come from the before_ fields.
                    detail.state == "4" -> {
                        byteHelper.append(fontSize, left)
                        if ("1" == productList.is_gift) {
                            // In this state a gift shows its outgoing quantity rather than its
                            // ordered one.
                            byteHelper.append(String.format("赠送数量:%s", outNumber))
                            byteHelper.append(nextLine)
                        } else {
                            byteHelper.append(String.format("订货数量:%s", orderNumber))
                            byteHelper.append(nextLine)

                            byteHelper.append(
                                printUtils.appendAverage(
                                    "出库数量:$outNumber",
                                    "单价:${NumberUtils.toStringDecimal(productList.before_price)}元/$priceUnit"
                                )
                            )

                            byteHelper.append(fontSize, right)
                            byteHelper.append(String.format("小计:%s元", NumberUtils.toStringDecimal(productList.before_amount)))
                            byteHelper.append(nextLine)
                        }
                    }
                    else -> {
                        // Any other state prints the ordered, outgoing and received quantities.
                        // Price and subtotal switch to price and amount instead of the before_
                        // fields.
                        byteHelper.append(fontSize, left)
                        if ("1" == productList.is_gift) {
                            // In this state a gift shows its received quantity.
                            byteHelper.append(String.format("赠送数量:%s", actualNumber))
                            byteHelper.append(nextLine)
                        } else {
                            byteHelper.append(String.format("订货数量:%s", orderNumber))
                            byteHelper.append(nextLine)

                            byteHelper.append(String.format("出库数量:%s", outNumber))
                            byteHelper.append(nextLine)

                            byteHelper.append(
                                printUtils.appendAverage(
                                    "收货数量:$actualNumber",
                                    "单价:${NumberUtils.toStringDecimal(productList.price)}元/$priceUnit"
                                )
                            )

                            byteHelper.append(fontSize, right)
                            byteHelper.append(String.format("小计:%s元", NumberUtils.toStringDecimal(productList.amount)))
                            byteHelper.append(nextLine)
                        }
                    }
                }

                // A dotted line closes each product block, so the last row is followed by one
                // before the totals heading.
                byteHelper.append(printUtils.appendDottedLine())
            }

            byteHelper.append(fontSize, left)
            byteHelper.append("商品合计")
            byteHelper.append(nextLine)

            // The totals pick the header fields that match the same state split used for the rows.
            val totalNumber = StringBuilder()
            val totalAmount = StringBuilder()
            when {
                detail.state == "0" || detail.state == "1" || detail.state == "2" -> {
                    // A zero part is left out, and the slash appears only when both parts are
                    // present. A total_package of 5 and a total_weight of 40 give "5件/40" plus the
                    // weight unit. A weight of 0 gives just "5件". If both are zero, the quantity
                    // text is empty.
                    if (NumberUtils.toDouble(detail.total_package) != 0.0){
                        totalNumber.append(NumberUtils.toStringDecimal(detail.total_package)).append("件")
                    }
                    if (NumberUtils.toDouble(detail.total_weight) != 0.0){
                        if (totalNumber.isNotEmpty()) {
                            totalNumber.append("/")
                        }
                        totalNumber.append(NumberUtils.toStringDecimal(detail.total_weight))
                            .append(SystemSettingsUtils.getWeightUnit())
                    }

                    // The amount always gets a 元 suffix, even when it is zero.
                    totalAmount.append(NumberUtils.toStringDecimal(detail.total_amount)).append("元")
                }
                detail.state == "4" -> {
                    // State "4" totals use the outgoing package and weight fields, with the same
                    // omit-zero rule.
                    if (NumberUtils.toDouble(detail.total_out_package) != 0.0){
                        totalNumber.append(NumberUtils.toStringDecimal(detail.total_out_package)).append("件")
                    }
                    if (NumberUtils.toDouble(detail.total_out_weight) != 0.0){
                        if (totalNumber.isNotEmpty()) {
                            totalNumber.append("/")
                        }
                        totalNumber.append(NumberUtils.toStringDecimal(detail.total_out_weight))
                            .append(SystemSettingsUtils.getWeightUnit())
                    }
                    totalAmount.append(NumberUtils.toStringDecimal(detail.total_out_amount)).append("元")
                }
                else -> {
                    // Other states use the received package and weight fields, with the same
                    // omit-zero rule.
                    if (NumberUtils.toDouble(detail.total_received_package) != 0.0){
                        totalNumber.append(NumberUtils.toStringDecimal(detail.total_received_package)).append("件")
                    }
                    if (NumberUtils.toDouble(detail.total_received_weight) != 0.0){
                        if (totalNumber.isNotEmpty()) {
                            totalNumber.append("/")
                        }
                        totalNumber.append(NumberUtils.toStringDecimal(detail.total_received_weight))
                            .append(SystemSettingsUtils.getWeightUnit())
                    }

                    totalAmount.append(NumberUtils.toStringDecimal(detail.total_out_amount)).append("元")
                }
            }
            byteHelper.append(fontSize_large_17, left)
            // The quantity text and the amount text are passed together to appendAverage at the
            // larger size.
            byteHelper.append(printUtils.appendAverage(totalNumber.toString(), totalAmount.toString()))

            byteHelper.append(fontSize, left)
            byteHelper.append(printUtils.appendDottedLine())

            // The note passes through toTransform before it is formatted.
            byteHelper.append(String.format("备注:%s", detail.note.toTransform()))
            byteHelper.append(nextLine)
            byteHelper.append(String.format("业务员:%s", detail.salesman_name))
            byteHelper.append(nextLine)
            byteHelper.append(String.format("订单号:%s", detail.order_no))
            byteHelper.append(nextLine)
            byteHelper.append(String.format("下单日期:%s", detail.tdate))
            byteHelper.append(nextLine)
            byteHelper.append(printUtils.appendDottedLine())

            // The footer is a fixed support line ending in a newline, followed by the paper feed.
            byteHelper.append(String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-123-4567") + "\n")
            byteHelper.append(nextLine_2)
            byteHelper.append(nextLine_2)

            byteHelper.byte_output()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * isIn chooses between an in-note and an out-note. It changes the title word, the party label,
     * the unit shown for multi-unit products and how their counts are totalled.
     */
    fun printAdjustDetail(isIn: Boolean, detail: AdjustDetail): ByteArray? {
        return try {
            val byteHelper = ByteHelper()
            val printUtils = PrintUtils()
            byteHelper.append(fontSize_large_17, center)
            // The title inserts the company name read from SpUtils, then "入" or "出" depending on
            // isIn.
            byteHelper.append(String.format("%s其它%s库单", SpUtils.getString("sp_company_name"), if (isIn) "入" else "出"))
            byteHelper.append(nextLine_2)

            byteHelper.append(fontSize, left)
            byteHelper.append(
                printUtils.appendAverage(
                    "业务日期：" + detail.tdate,
                    "业务类型：" + detail.type_name
                )
            )
            // The party is labelled "客户" only for an out-note whose deal_user_type is not "2".
            // Every in-note, and any out-note with type "2", uses "货主".
            byteHelper.append(
                printUtils.appendAverage(
                    (if (!isIn && detail.deal_user_type != "2") "客户" else "货主") + "：" + detail.deal_user_name,
                    "仓库：" + detail.warehouse_name
                )
            )
            byteHelper.append(String.format("备注:%s", detail.note.toTransform()))
            byteHelper.append(nextLine)
            byteHelper.append(printUtils.appendDottedLine())

            // Running totals across all rows: totalNumber counts packages and totalWeight sums raw
            // weights, which are converted once at the end.
            var totalNumber = 0.0
            var totalWeight = 0.0
            // Column header row, laid out with the same appendAverage call as each product row.
            byteHelper.append(printUtils.appendAverage("商品", "数量"))
            detail.products?.forEachIndexed { index, product ->
                val productName = String.format("%s、%s", (index + 1), product.name)

                val numberWeight = StringBuilder()
                when {
                    TransformUtil.isFixedMultiUnit(product.ifFixed) -> {
                        // In-notes always label multi-unit quantities "件". Out-notes use the
                        // product's own unit_name.
                        numberWeight.append(NumberUtils.toStringDecimal(product.packageValue))
                            .append(if (isIn) "件" else product.unit_name)

                        if (isIn) {
                            // An in-note adds packageValue straight into the package total.
                            totalNumber += NumberUtils.toDouble(product.packageValue)
                        } else {
                            // 按所选单位与主单位的换算关系折算件数
                            product.unit_list?.forEach {
                                // Only the unit_list entry whose unit_id matches the product's
                                // unit contributes. A packageValue of 12 with a relation_master of
                                // 6 adds 2 to totalNumber. No match adds nothing, and duplicate
                                // matching entries each add again.
                                if (it.unit_id == product.unit_id) {
                                    totalNumber += NumberUtils.div(
                                        NumberUtils.toDouble(product.packageValue),
                                        NumberUtils.toDouble(it.relation_master)
                                    )
                                }
                            }
                        }
                    }
                    TransformUtil.isBulk(product.ifFixed) -> {
                        // The weight is shown after UnitUtils.getWeightWithUnit converts it, and
                        // is labelled with the system weight unit.
                        numberWeight.append(
                            NumberUtils.toStringDecimal(
                                UnitUtils.getWeightWithUnit(
                                    NumberUtils.toString(
                                        product.weight
                                    )
                                )
                            )
                        ).append(
                            SystemSettingsUtils.getWeightUnit()
                        )

                        // The raw weight is summed, not the converted one. The total is converted
                        // once at the end, so it matches the per-row display.
                        totalWeight += NumberUtils.toDouble(product.weight)
                    }
                    TransformUtil.isFixed(product.ifFixed) -> {
                        // The weight part is appended straight after the package unit, and only
                        // when fixed weight is switched on.
                        numberWeight.append(NumberUtils.toStringDecimal(product.packageValue))
                            .append(product.package_unit_name).append(
                                if (SystemSettingsUtils.isOpenFixedWeight()) {
                                    NumberUtils.toStringDecimal(
                                        UnitUtils.getWeightWithUnit(
                                            NumberUtils.toString(product.weight)
                                        )
                                    ) + SystemSettingsUtils.getWeightUnit()
                                } else ""
                            )

                        // The package count always adds to the total. The weight adds only under
                        // the same setting that shows it on the row.
                        totalNumber += NumberUtils.toDouble(product.packageValue)
                        if (SystemSettingsUtils.isOpenFixedWeight()) {
                            totalWeight += NumberUtils.toDouble(product.weight)
                        }
                    }
                    else -> {
                        // The remaining kind always shows package and weight and adds both to the
                        // totals.
                        numberWeight.append(NumberUtils.toStringDecimal(product.packageValue))
                            .append(product.package_unit_name).append(
                                NumberUtils.toStringDecimal(
                                    UnitUtils.getWeightWithUnit(
                                        NumberUtils.toString(product.weight)
                                    )
                                )
                            ).append(
                                SystemSettingsUtils.getWeightUnit()
                            )

                        totalNumber += NumberUtils.toDouble(product.packageValue)
                        totalWeight += NumberUtils.toDouble(product.weight)
                    }
                }

                // The product name and its quantity text are passed together to appendAverage.
                byteHelper.append(printUtils.appendAverage(productName, numberWeight.toString()))

                // Builds an optional second line. Agent products use the owner name, shown only on
                // out-notes, and container_no. Other products use batch_number.
                val sign = StringBuilder()
                if (product.isAgent) {
                    if (product.owner_name.isNullOrEmpty().not() && isIn.not()) {
                        sign.append("   ").append(product.owner_name)
                    }
                    // The two-space gap is added whenever an owner part exists, whether or not a
                    // container number follows.
                    if (sign.isNotEmpty()) {
                        sign.append("  ")
                    }
                    if (product.container_no.isNullOrEmpty().not()) {
                        sign.append(product.container_no)
                    }
                } else {
                    if (product.batch_number.isNullOrEmpty().not()) {
                        sign.append("   ").append(product.batch_number)
                    }
                }
                // The line is printed only when something was collected, so no blank line appears
                // when there is nothing to show.
                if (sign.isNotEmpty()) {
                    byteHelper.append(sign.toString())
                    byteHelper.append(nextLine)
                }
                // The board number prints on its own line only when the board setting is on and
                // the value is present.
                if (SystemSettingsUtils.isOpenBoard() && product.board_number.isNullOrEmpty().not()) {
                    byteHelper.append(product.board_number)
                    byteHelper.append(nextLine)
                }
            }

            byteHelper.append(fontSize, right)
            val total = StringBuilder()
            // Zero parts are left out, and no separator is inserted between the parts. A
            // totalNumber of 5 and a converted weight of 40 give "5件40" plus the weight unit. If
            // both are zero, only the label prints.
            if (totalNumber != 0.0) {
                total.append(NumberUtils.toStringDecimal(totalNumber)).append("件")
            }
            if (totalWeight != 0.0) {
                total.append(
                    NumberUtils.toStringDecimal(
                        UnitUtils.getWeightWithUnit(
                            NumberUtils.toString(
                                totalWeight
                            )
                        )
                    )
                ).append(SystemSettingsUtils.getWeightUnit())
            }
            byteHelper.append("合计：$total")
            byteHelper.append(nextLine)
            byteHelper.append(fontSize, left)
            byteHelper.append(printUtils.appendDottedLine())
            // Salesman and creator share one appendAverage call. Only the salesman name passes
            // through toTransform.
            byteHelper.append(
                printUtils.appendAverage(
                    "业务员：" + detail.salesman_user_name.toTransform(),
                    "制单人：" + detail.create_user_name
                )
            )
            byteHelper.append(nextLine)

            // Same fixed footer and paper feed as the other slips.
            byteHelper.append(String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-123-4567") + "\n")
            byteHelper.append(nextLine_2)
            byteHelper.append(nextLine_2)

            byteHelper.byte_output()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * isOwnerOrder only changes the party label between "货主" and "供应商". The rest of the layout is
     * the same.
     */
    fun printPayOrderDetail(isOwnerOrder: Boolean, detail: OwnerLogPayDetailEntity): ByteArray? {
        return try {
            val byteHelper = ByteHelper()
            val printUtils = PrintUtils()

            byteHelper.append(fontSize_large_17, center)
            byteHelper.append(String.format("%s付款单", SpUtils.getString("sp_company_name")))
            byteHelper.append(nextLine_2)

            byteHelper.append(fontSize_large_17, left)
            byteHelper.append("${if (isOwnerOrder) "货主" else "供应商"}：${detail.deal_user_name}")
            byteHelper.append(nextLine)

            byteHelper.append(fontSize, left)
            // Date and order number go into one appendAverage call, and payer and shop into
            // another.
            byteHelper.append(printUtils.appendAverage("日期：" + detail.tdate, "单号：" + detail.order_no))
            byteHelper.append(printUtils.appendAverage("付款人：" + detail.pay_user_name, "门店：" + detail.shop_name))
            // The note has no line feed of its own. The nextLine below ends it before the dotted
            // line.
            byteHelper.append("备注：" + detail.note.toTransform())

            byteHelper.append(nextLine)
            byteHelper.append(printUtils.appendDottedLine())

            byteHelper.append(printUtils.appendAverage("账户", "付款金额"))
            // One row per payment account, with the amount followed by 元. A null list prints only
            // the header row.
            detail.pay_detail?.forEach {
                byteHelper.append(printUtils.appendAverage(it.account_name, NumberUtils.toStringDecimal(it.amount) + "元"))
            }
            byteHelper.append(printUtils.appendDottedLine())

            // The discount line is printed only when the amount is nonzero.
            if (NumberUtils.toDouble(detail.discount_amount) != 0.0) {
                byteHelper.append("优惠金额：" + NumberUtils.toStringDecimal(detail.discount_amount) + "元")
                byteHelper.append(nextLine)
            }
            byteHelper.append(fontSize_large_17, right)
            byteHelper.append("合计付款金额：" + NumberUtils.toStringDecimal(detail.total_amount) + "元")
            byteHelper.append(nextLine)

            byteHelper.append(fontSize, left)
            byteHelper.append(printUtils.appendDottedLine())
            // The prepayment section, with its total and closing dotted line, appears only when
            // the list has entries.
            if (detail.prepare_pay_list.isNullOrEmpty().not()) {
                byteHelper.append(printUtils.appendAverage("预付款核销明细", "核销金额"))
                detail.prepare_pay_list?.forEach {
                    byteHelper.append(
                        printUtils.append(
                            String.format("%s  %s", it.tdate, it.order_no),
                            NumberUtils.toStringDecimal(it.amount_used) + "元"
                        )
                    )
                }

                byteHelper.append(fontSize_large_17, right)
                // The total is summed here from amount_used rather than read from a header field.
                // Rows of 30 and 20 print 50 as the total.
                byteHelper.append("合计核销金额：" + NumberUtils.toStringDecimal(detail.prepare_pay_list?.sumByDouble { NumberUtils.toDouble(it.amount_used) }) + "元")
                byteHelper.append(nextLine)
                byteHelper.append(fontSize, left)
                byteHelper.append(printUtils.appendDottedLine())
            }

            // The debt section appears only when order_list has entries.
            if (detail.order_list.isNullOrEmpty().not()) {
                byteHelper.append(printUtils.appendAverage("欠款核销明细", "核销金额"))
                detail.order_list?.forEach {
                    val info = StringBuilder()
                    // Date and deal type are joined with a space only when both exist. Either one
                    // alone prints as is.
                    if (it.tdate.isNullOrEmpty().not()) {
                        info.append(it.tdate)
                    }
                    if (it.deal_type_name.isNullOrEmpty().not()) {
                        if (info.isNotEmpty()) {
                            info.append(" ")
                        }
                        info.append(it.deal_type_name)
                    }
                    byteHelper.append(printUtils.append(info.toString(), NumberUtils.toStringDecimal(it.owed_amount) + "元"))

                    // A product name, when present, prints on its own line under its row.
                    if (it.product_name.isNullOrEmpty().not()) {
                        byteHelper.append(it.product_name)
                        byteHelper.append(nextLine)
                    }
                }
            }

            // The extra line feed separates the last section from the footer.
            byteHelper.append(nextLine)
            byteHelper.append(String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-123-4567") + "\n")
            byteHelper.append(nextLine_2)
            byteHelper.append(nextLine_2)

            byteHelper.byte_output()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            null
        }
    }

    /** 商城订单 */
    @Throws(ParseException::class)
    fun printStoreOrder(detail: StoreOrderDetailResult): ByteArray? {
        // ParseException is declared and is not caught here, so a create_time that cannot be
        // parsed reaches the caller. Only an encoding failure returns null.
        return try {
            val byteHelper = ByteHelper()
            val printUtils = PrintUtils()
            byteHelper.append(fontSize_large_17, center)
            // The title uses the customer store name from the order, not the company name kept in
            // SpUtils.
            byteHelper.append("${detail.custom_store_name}商城订单")
            byteHelper.append(nextLine_2)

            byteHelper.append(fontSize_large_17, left)
            byteHelper.append("客户: ${detail.custom_name}")
            byteHelper.append(nextLine)

            byteHelper.append(fontSize, left)
            // order_type "1" prints delivery details and later the freight line. Any other type
            // prints the pickup point instead. A null house_name adds nothing.
            if (detail.order_type == "1") {
                byteHelper.append(
                    "配送信息: ${detail.received_address_name}${detail.house_name ?: ""} ${detail.received_phone}" +
                            " ${detail.received_user_name}"
                )
            } else {
                byteHelper.append("提货点: ${detail.mention_info?.mention_name}")
            }
            byteHelper.append(nextLine)

            // create_time must match the dash-separated pattern. It is printed again with slashes
            // and the same time fields.
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val parse = format.parse(detail.create_time)
            byteHelper.append("下单时间: ${SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(parse)}")
            byteHelper.append(nextLine)

            byteHelper.append(printUtils.appendDottedLine())

            // Requires product_info and its list to be non-null. Either being null throws before
            // any row is printed.
            val list = detail.product_info!!.list!!
            list.forEachIndexed { index, storePintEntity ->
                byteHelper.append(fontSize_large_17, left)
                byteHelper.append(
                    "${index + 1}.${storePintEntity.name}"
                )

                byteHelper.append(nextLine)
                byteHelper.append(fontSize, left)
                // price_unit "2" labels quantity and price with "件". Any other value uses the
                // weight unit from UnitUtils.
                val unit = if (storePintEntity.price_unit == "2") "件" else UnitUtils.getWeightUnit()
                // Only price_unit "1" shows the weight as the quantity. Every other value shows
                // the package count.
                if (storePintEntity.price_unit == "1") {
                    byteHelper.append(
                        printUtils.appendAverage(
                            "数量:" + NumberUtils.toStringDecimal(storePintEntity.weight) + unit,
                            "单价:" + NumberUtils.toStringDecimal(storePintEntity.price) + "元/" + unit, ""
                        )
                    )
                } else {
                    byteHelper.append(
                        printUtils.appendAverage(
                            "数量:" + NumberUtils.toStringDecimal(storePintEntity.`package`) + unit,
                            "单价:" + NumberUtils.toStringDecimal(storePintEntity.price) + "元/" + unit, ""
                        )
                    )
                }

                // The subtotal of each item is right-aligned at the larger size.
                byteHelper.append(fontSize_large_17, right)
                byteHelper.append("小计: ${NumberUtils.toStringDecimal(storePintEntity.amount)}元")
                byteHelper.append(nextLine)
            }
            byteHelper.append(fontSize, left)
            byteHelper.append(printUtils.appendDottedLine())

            // The freight line mirrors the delivery header: it appears only for order_type "1",
            // giving distance in kilometres and the freight amount.
            if (detail.order_type == "1") {
                byteHelper.append(fontSize, left)
                byteHelper.append(
                    printUtils.appendAverage(
                        "配送费用",
                        detail.distance + "公里",
                        NumberUtils.toStringDecimal(detail.freight_amount) + "元"
                    )
                )
                byteHelper.append(printUtils.appendDottedLine())
            }

            byteHelper.append(fontSize_large_17, right)
            // The total comes from payable_amount, not from a sum of the item subtotals.
            byteHelper.append("合计: ${NumberUtils.toStringDecimal(detail.payable_amount)}元")
            byteHelper.append(nextLine)

            byteHelper.append(fontSize, left)
            byteHelper.append(printUtils.appendDottedLine())
            byteHelper.append(fontSize, left)
            // An empty or null note prints as "-", so the line is never left without a value.
            if(detail.note.isNullOrEmpty()){
                byteHelper.append("订单备注:-")
            }else{
                byteHelper.append("订单备注:" + detail.note)
            }
            byteHelper.append(nextLine)

            byteHelper.append(fontSize, left)
            // The print time comes from the device clock at the moment of the call, in the same
            // slash format as the order time.
            byteHelper.append("打印时间: ${SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(Date(System.currentTimeMillis()))}")
            byteHelper.append(nextLine)

            // Only this slip centres the footer. The others print it with the alignment left from
            // before.
            byteHelper.append(fontSize, center)
            byteHelper.append(String.format("技术支持: %s", "示例科技") + String.format("  服务热线: %s", "400-123-4567") + "\n")

            byteHelper.append(nextLine_2)
            byteHelper.append(nextLine_2)

            byteHelper.byte_output()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            null
        }
    }
}
