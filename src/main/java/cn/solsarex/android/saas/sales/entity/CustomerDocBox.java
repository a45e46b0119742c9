/*
 * Empty entity type with no fields or methods, so it holds no data.
 */
package cn.solsarex.android.saas.sales.entity;

public class CustomerDocBox {
}
