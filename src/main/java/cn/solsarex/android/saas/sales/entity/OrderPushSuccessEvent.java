/*
 * Carries one success flag, fixed at construction, as a plain event object.
 */
package cn.solsarex.android.saas.sales.entity;

public class OrderPushSuccessEvent {
    public boolean success;
    public OrderPushSuccessEvent(boolean success) {
        this.success = success;
    }
}
