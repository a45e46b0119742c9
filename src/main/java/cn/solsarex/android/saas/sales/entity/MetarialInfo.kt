/*
 * Serializable material record whose four fields default to empty strings, not null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class MetarialInfo: Serializable{
    var metarial_id = ""
    var name = ""
    var deposit = ""
    var weight = ""
}
