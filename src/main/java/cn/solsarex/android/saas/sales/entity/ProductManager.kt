package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 商品实体
 */
class ProductManager : Serializable{
    /**
     * Every field is a nullable String, including prices, quantities and yes/no flags, so callers
     * must parse numbers and handle null themselves.
     */
    var area_id: String? = null//项目id
    var buy_commission: String? = null//采购人员佣金
    var cat_id: String? = null//分类id
    var cat_name: String? = null//分类名称
    var category_id: String? = null//一级分类id
    var category_name: String? = null//一级分类名称
    var commission: String? = null//商铺商品上次开单佣金
    var company_id: String? = null//公司id
    var created_time: String? = null//商品创建时间
    var define_name: String? = null//商品自定义名称
    var description: String? = null//商品描述
    var display_order: String? = null//显示序列
    var fixed_weight: String? = null//定重
    var img_url: String? = null//商品图片
    /**
     * Both is_del and is_deleted are kept because each can arrive separately.
     */
    var is_del: String? = null//是否删除
    var is_deleted: String? = null//是否删除
    var is_fixed: String? = null//是否定重
    var is_sell: String? = null//是否上架
    var is_stock_warning: String? = null//是否开启库存警告
    var manufacturer_part_number: String? = null//商品编码
    var mini_num: String? = null//经营商品数量
    var name: String? = null//商品名称
    /**
     * The JSON key is "package", which is a Kotlin keyword, so the property has another name and
     * this annotation maps it back for Gson.
     */
    @SerializedName("package")
    var packageValue: String? = null//包装
    var package_unit_name: String? = null//基本单位
    var pic_urls: String? = null//商品图片列表
    var pinyin: String? = null//拼音码
    var price_unit: String? = null//价格单位
    var product_id: String? = null//商品Id
    var props: String? = null//属性
    var props_name: String? = null//属性名
    var purchase_price: String? = null//平均成本
    var quantity: String? = null//库存
    var sell_commission: String? = null//销售人员佣金
    var selling_price: String? = null//成交均价
    var sku: String? = null//条码
    var status: String? = null//状态
    var stock_package_show: String? = null//库存展示单位方式
    var type_id: String? = null
    var unit_id: String? = null
    var unit_name: String? = null
    var updated_time: String? = null
    var warehouse_id: String? = null
    var warn_number_low: String? = null
    var warn_number_top: String? = null
    var weight: String? = null
}
