/*
 * Holds a single gh_id string, which is null until it is set.
 */
package cn.solsarex.android.saas.sales.entity

class SolitaireProgramEntity {
    var gh_id: String? = null
}
