package cn.solsarex.android.saas.sales.ui.view

import android.content.Context
import android.util.AttributeSet

import com.flyco.tablayout.CommonTabLayout

/**
 * The flyco CommonTabLayout under the name the coupon screens' layouts use.
 */
class CommonTabLayout2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CommonTabLayout(context, attrs)
