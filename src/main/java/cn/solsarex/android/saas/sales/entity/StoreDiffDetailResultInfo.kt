/*
 * Plain data holder for one store diff detail record, with no logic of its own.
 */
package cn.solsarex.android.saas.sales.entity

import java.util.ArrayList

/**
 * Every property is a nullable var that defaults to null, so an instance can be built with no
 * arguments and filled in field by field. Amounts, weights, times and flags are all strings that
 * callers must parse and null-check.
 */
data class StoreDiffDetailResultInfo(
    var company_id: String? = null,
    var create_time: String? = null,
    var create_user_id: String? = null,
    var custom_id: String? = null,
    var custom_name: String? = null,
    var custom_store_id: String? = null,
    var custom_user_id: String? = null,
    var delete_time: String? = null,
    var diff_id: String? = null,
    var images: ArrayList<UploadImageEntity>? = null,
    var is_deleted: String? = null,
    var note: String? = null,
    var order_id: String? = null,
    var order_no: String? = null,
    var order_sn: String? = null,
    var order_type: String? = null,
    var pay_time: String? = null,
    var pay_type: String? = null,
    var phone: String? = null,
    var state: String? = null,
    var state_text: String? = null,
    var tdate: String? = null,
    var total_diff_amount: String? = null,
    var total_diff_weight: String? = null,
    var total_package: String? = null,
    var update_time: String? = null,
    var can_revoke: String? = null
)
