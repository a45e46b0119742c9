/*
 * Return reason with id, content and description; the constructors set nothing, just the id, or
 * the id and description.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ReturnReason : Serializable {
    /**
     * Gson maps this field to the key reason_id.
     */
    @SerializedName("reason_id")
    var reasonId: String = ""
    var content: String = ""
    var desc: String = ""

    constructor()

    constructor(reasonId: String) {
        this.reasonId = reasonId
    }

    constructor(reasonId: String, desc: String) {
        this.reasonId = reasonId
        this.desc = desc
    }
}
