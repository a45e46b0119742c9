package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

/**
 * 商品详情
 */
class ProductDetail {

    /**
     * Every field, counts, prices and flags included, is a nullable String, so codes must be
     * compared as text such as "1", and keys missing from the response stay null.
     */
    var cost_warning_percent: String? = null//成本预警价比例
    var cost_warning_price: String? = null// 成本预警价
    var cost_warning_type: String? = null//	成本预警类型：无预警,成本预警价,成本预警价比例
    var lower_warning_limit_out: String? = null//	允许低于最低售价，1 不允许(禁售) 2 允许(提示) 3 没限制
    var unit_list: List<ProductMultiUnitItemEntity>? = null//子单位集合
    var is_cost_warning: String? = null//成本预警设置
    var is_stock_warning: String? = null//库存预警设置
    var warn_number_low: String? = null//低额预警数量
    var warn_low_unit: String? = null//低额预警单位
    var warn_number_top: String? = null//	高额预警数量
    var warn_top_unit: String? = null//	高额预警单位
    var price_unit: String? = null//	销售价格单位，1 大单位（默认） 2 小单位
    var judge_stock_is_empty: String? = null//	是否判断零库存，1 是（默认） 2 否
    var have_init_stock: String? = null//	是否包含期初库存（不填写默认不包含）1包含
    var have_inout_stock: String? = null//	是否包含进出库存（不填写默认不包含）1包含

    var quantity: String? = null//	库存
    var mini_num: String? = null//	最小库存
    var warehouse_id: String? = null//	选中的仓库ID
    var metarial_name: String? = null//	材质名称
    var category_name: String? = null//	分类名称
    var props_name: String? = null//	属性规格
    var sell_commission: String? = null//	单位提成费用
    var short_name: String? = null//	商品简称
    var suggest_price: String? = null//	建议零售价
    var fixed_weight: String? = null//	标准毛重
    var cat_id: String? = null//	分类ID
    var share_ratio: String? = null//	共享比例
    var default_sell_unit: String? = null//	默认单位
    var product_level: List<GoodLevelEditEntity>? = null//	等级销售
    var props: String? = null//	属性规格ID
    var metarial_id: String? = null//	材质ID
    var commission: String? = null//	提成
    var selling_price: String? = null//	默认销售价格
    var qa_days: String? = null//	保质期
    var top_unit_name: String? = null//	大单位
    var low_unit_name: String? = null//	小单位
    var product_id: String? = null//	商品ID
    var category_code: String? = null//	商品分类编号
    var sku: String? = null//	编号
    /**
     * The JSON key is "package", a Kotlin keyword, so Gson binds it to this property only through
     * this annotation; without it the value stays null.
     */
    @SerializedName("package")
    var packageValue: String? = null//	包装
    var package_unit_id: String? = null//	包装单位ID
    var package_unit_name: String? = null//	包装单位名称
    var manufacturer_part_number: String? = null//	制造商编号
    var purchase_price: String? = null//	采购价格
    var company_id: String? = null//	公司ID
    var pinyin: String? = null//	商品拼音
    var pic_urls: String? = null
    var define_name: String? = null//	自定义名称
    var cat_name: String? = null//	商品型号分类名称
    var pic_url: String? = null//	轮播图列表
    var is_qa_warning: String? = null//	是否开启保质期预警，1 是 2 否（默认）
    var warehouse_warn_list: List<ProductStockWarnEntity>? = null//仓库预警
    var product_level_state: String? = null//等级销售(是.否)

    var qa_warn_days: String? = null//	预警天数
    var img_url: String? = null//	公司LOGO URL
    var area_id: String? = null//	产区ID
    var area_name: String? = null//	产区名称
    var name: String? = null//	商品名称
    var description: String? = null//	描述
    var category_id: String? = null//	分类ID
    var status: String? = null//	状态
    var specifications: String? = null//	规格
    var bar_code: String? = null//	条形码
    var display_order: String? = null //	排序
    var weight: String? = null//	重量
    /**
     * Unlike the other switches here, which use 1 and 2, this one uses 1 and 0, so 2 is not its
     * disabled value.
     */
    var is_sell: String? = null//	是否启用，1启用 0不启用
    var type_id: String? = null//	类型
    var buy_commission: String? = null//	采购提成费用
    var is_warehouse_warning: String? = null//	仓库预警状态，1 开启 2 关闭
    var is_fixed: String? = null//	是否标准重量，1 开启，2 关闭
}
