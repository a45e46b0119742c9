/*
 * Exposes the app's custom push-message permission name as a compile-time string constant.
 */
package cn.solsarex.android.saas.sales;

public final class Manifest {

  public static final class permission {
    public static final String JPUSH_MESSAGE = "cn.solsarex.android.saas.sales.permission.JPUSH_MESSAGE";
  }
}
