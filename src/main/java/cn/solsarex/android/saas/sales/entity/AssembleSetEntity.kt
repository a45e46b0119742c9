/*
 * Groups tare and weight settings as a data class whose parameters all default to null, so it can
 * be built with no arguments and compared or copied field by field.
 */
package cn.solsarex.android.saas.sales.entity

data class AssembleSetEntity(var company_id: String? = null, var user_id: String? = null,
                             var is_assemble_tare: String? = null, var is_more_tare: String? = null,
                             var is_net_weight: String? = null)
