/*
 * Carries a single success flag, set once at construction, as an event object.
 */
package cn.solsarex.android.saas.sales.entity;

public class DesignatesSuccessEvent {
    public boolean success;
    public DesignatesSuccessEvent(boolean success) {
        this.success = success;
    }
}
