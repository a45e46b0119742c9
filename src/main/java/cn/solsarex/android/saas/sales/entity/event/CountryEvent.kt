/*
 * Only nests Country, which pairs a name with its pinyin; the outer class holds no fields.
 */
package cn.solsarex.android.saas.sales.entity.event

import java.io.Serializable

open class CountryEvent : Serializable {

    open class Country : Serializable {
        var pinyin: String? = null
        var name: String? = null
    }

}
