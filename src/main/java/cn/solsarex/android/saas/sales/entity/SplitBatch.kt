/*
 * A Serializable holder that pairs a batch number with a board id and a board number.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class SplitBatch : Serializable {

    /***
     *批次号
     */
    var batch_number: String? = null

    /***
     *纸板id
     */
    var board_id: String? = null

    /**
     *纸板号
     */
    var board_number: String? = null

}
