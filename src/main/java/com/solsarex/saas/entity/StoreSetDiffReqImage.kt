/*
 * Request item that names one uploaded image by its filename.
 */
package com.solsarex.saas.entity

data class StoreSetDiffReqImage(
        /**
         * 图片名
         */
        var filename: String? = null
)
