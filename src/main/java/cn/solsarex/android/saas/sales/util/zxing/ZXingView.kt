package cn.solsarex.android.saas.sales.util.zxing

import android.content.Context
import android.util.AttributeSet
import cn.bingoogolapple.qrcode.zbar.ZBarView

/**
 * Scanner view that decodes QR and bar codes with ZXing (the decoding is ZBarView's).
 */
class ZXingView(context: Context, attrs: AttributeSet?) : ZBarView(context, attrs)
