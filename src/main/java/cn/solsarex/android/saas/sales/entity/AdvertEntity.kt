/*
 * Holds nullable string flags for showing and opening an advert, plus its image address.
 */
package cn.solsarex.android.saas.sales.entity

data class AdvertEntity (
        /**
         * 开关状态
         */
        var is_show: String? = null,
        var is_open: String? = null,
        /**
         * 图片地址
         */
        var img_url: String? = null)
