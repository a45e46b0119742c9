/*
 * Groups AccountLog entries under one date text, and the list starts as an empty ArrayList rather
 * than null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class AccountLogGroup : Serializable {
    var date: String? = null
    var list: ArrayList<AccountLog> = ArrayList()
}
