/*
 * Declares an empty class with no members or behaviour.
 */
package cn.solsarex.android.saas.sales.ui.module.supplier

class SpuulierSearch
