package com.yalantis.ucrop;

/** uCrop's R as imported by the app: its ids are the app's own (the app's R classes are not final). */
public final class R {
    public static class id extends cn.solsarex.android.saas.sales.R.id { }
}
