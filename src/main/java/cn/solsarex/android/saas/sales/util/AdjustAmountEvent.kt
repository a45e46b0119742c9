/*
 * Declares a class with no fields, methods or constructor parameters.
 */
package cn.solsarex.android.saas.sales.util

class AdjustAmountEvent {
}
