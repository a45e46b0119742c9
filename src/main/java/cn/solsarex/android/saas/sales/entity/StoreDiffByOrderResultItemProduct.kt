package cn.solsarex.android.saas.sales.entity

/**
 * 接口 查看差异返回值-Item类
 */
data class StoreDiffByOrderResultItemProduct(

        //组套商品id
        var agent_sell_id : String? = null,
        //批号
        var batch_number : String? = null,
        //单据id
        var board_id : String? = null,
        //单号
        var board_number : String? = null,
        //店铺商品分类id
        var category_id : String? = null,
        //店铺UUID
        var company_id : String? = null,
        //商品描述
        var content : String? = null,
        //创建时间
        var create_time : String? = null,
        //店铺商品UUID
        var custom_product_id : String? = null,
        //店铺商店UUID
        var custom_store_id : String? = null,
        //返回区域UUID
        var custom_user_id : String? = null,
        //商品自定义名称
        var define_name : String? = null,
        //进货条码
        var descript : String? = null,
        //单位差额
        var diff_amount : String? = null,
        //差异id
        var diff_id : String? = null,
        //差异重量
        var diff_weight : String? = null,
        //主键id
        var id : String? = null,
        //商品主图
        var image : String? = null,
        //商品主图链接
        var img_url : String? = null,
        //是否删除
        var is_deleted : String? = null,
        //是否定价商品
        var is_fixed : String? = null,
        //是否限制库存
        var is_limit_stock : String? = null,
        //是否上新
        var is_recommend_index : String? = null,
        //市场属性
        var market_attr : String? = null,
        //标签用户
        var mention_ids : String? = null,
        //商品名称
        var name : String? = null,
        //单据编号
        var order_no : String? = null,
        //单据相关编号
        var order_sn : String? = null,
        //定量包装，如：袋子、瓶
        var `package` : String? = null,
        //单位重量
        var package_weight : String? = null,
        //商品价格
        var price : String? = null,
        //计价方式（0：按件计价，1：按重量计价）0不定价商品 1定价商品（只有定价商品才能按重量计价，不定价商品只能按件计价）
        var price_unit : String? = null,
        //基础商品id
        var product_id : String? = null,
        //商品名字、商品名称
        var shop_product_name : String? = null,
        //出售单位
        var sold_amount : String? = null,
        //定量包装是否打包计算
        var sold_package : String? = null,
        //打包时出售重量
        var sold_weight : String? = null,
        //排序数值
        var sort : String? = null,
        //规格
        var spec : String? = null,
        //起售数量
        var starting_quantity : String? = null,
        //商品状态
        var status : String? = null,
        //商品库存件数
        var stock : String? = null,
        //商品分组
        var store_category_id : String? = null,
        //标签
        var tags : String? = null,
        //时间
        var tdate : String? = null,
        //单据类型：1 订单 2 退货单 3 客户端订单，后端用 4 退货单客户端用
        var type : String? = null,
        //商品单位id
        var unit_id : String? = null,
        //更新时间
        var update_time : String? = null,
        //视频链接
        var video_url : String? = null,
        //查看次数
        var view_count : String? = null

)
