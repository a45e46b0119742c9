package com.youth.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Page change animations. */
public class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    /** Plain sliding. */
    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) { }
    }
}
