/*
 * Serializable record of one bill appeal; every field, status and times included, is a nullable
 * string defaulting to null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class BillAppealEntity : Serializable{
    var appeal_no: String? = null
    var bill_desc: String? = null
    var bill_data: String? = null
    var status: String? = null
    var appeal_time: String? = null
    var handle_result: String? = null
    var handle_result_desc: String? = null
    var handle_time: String? = null
}
