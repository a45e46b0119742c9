/*
 * Serializable detail of one adjustment order: header fields, the list of action buttons, product
 * lines as GoodsItem and attached images. Every value is a nullable string or a nullable list. The
 * nested Product class gives a separate serializable shape for one product row.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AdjustDetail : Serializable {
    // 调整单id
    var id: String? = null
    // 调整单单号
    var order_no: String? = null
    // 货品对象(客户或供应商)id
    var other_id: String? = null
    // 货品对象(客户或供应商)姓名
    var adjustName: String? = null
    // 调整日期
    var tdate: String? = null
    // 制单人姓名
    var create_user_name: String? = null
    // 业务员id
    var salesman_id: String? = null
    // 业务员姓名
    var salesman_user_name: String? = null
    // 备注
    var note: String? = null
    // 调整类型id
    var type_id: String? = null
    // 调整类型名称
    var type_name: String? = null
    // 状态
    var state: String? = null
    // 总数量
    var total_package: String? = null
    // 总重量
    var total_weight: String? = null
    // 总金额
    var total_amount: String? = null
    // 仓库id
    var warehouse_id: String? = null
    // 仓库名称
    var warehouse_name: String? = null
    var rid: String? = null
    var deal_user_id: String? = null
    var deal_user_name: String? = null
    var deal_user_type: String? = null

    /**
     * 按钮列表
     */
    var actions: List<String>? = null
    var products: List<GoodsItem>? = null
    /**
     * ArrayList of UploadImageEntity, the same type AccountLogSaveBody uses for voucher_image.
     */
    var images: ArrayList<UploadImageEntity>? = null

    /**
     * One product row, with owner, container and batch identifiers; weight, package and is_fixed
     * are all kept as strings.
     */
    class Product : Serializable {
        var product_id: String? = null
        var name: String? = null
        var weight: String? = null
        var other_id: String? = null
        var agent_sell_id: String? = null
        var owner_name: String? = null
        /**
         * package is a Kotlin keyword, so SerializedName maps the JSON key "package" onto
         * packageValue.
         */
        @SerializedName("package")
        var packageValue: String? = null
        var container_no: String? = null
        var batch_number: String? = null
        var is_fixed: String? = null
    }
}
