/*
 * Gives ListData of CommonPlasticBasketEntity its own concrete, non-generic class name.
 */
package cn.solsarex.android.saas.sales.entity

class CommonPlasticBasketListEntity : ListData<CommonPlasticBasketEntity>()
