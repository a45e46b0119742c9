/*
 * Empty class with no fields or methods; it carries only its type.
 */
package cn.solsarex.android.saas.sales.entity.event

class StoreProductChangeEvent
