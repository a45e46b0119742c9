package com.github.mikephil.charting.animation;

/** Easing curves for chart animations. */
public enum Easing {
    Linear, EaseInOutQuad
}
