/*
 * Serializable holder pairing an uploaded image's file name with its URL.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

data class UploadImageParams(
        var filename:String? = null,
        var url:String? = null

) : Serializable
