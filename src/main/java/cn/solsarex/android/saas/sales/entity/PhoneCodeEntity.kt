/*
 * Models a phone code response: a numeric ret, a message and a nested Data holding seqId and
 * batchId; every field is nullable and starts null.
 */
package cn.solsarex.android.saas.sales.entity

class PhoneCodeEntity {


    /**
     * ret : 0
     * msg : null
     * data : {"seqId":"4252996932-1563612284079","batchId":"1153070580-1563612284087"}
     */

    var ret: Int? = null
    var msg: String? = null
    var data: Data? = null

    class Data {
        /**
         * seqId : 4252996932-1563612284079
         * batchId : 1153070580-1563612284087
         */

        var seqId: String? = null
        var batchId: String? = null
    }
}
