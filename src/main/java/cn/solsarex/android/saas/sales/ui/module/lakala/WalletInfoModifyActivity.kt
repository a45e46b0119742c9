/*
 * Form screen for changing account details. It marks the required labels, caps and filters the
 * text fields, and toggles between two account types. It also fetches the bank location from
 * AreaSelectActivity. The two type listeners share the type field and restyle both option rows on
 * each switch. The picked area comes back through onActivityResult into areaName, areaId and
 * tv_bank_location.
 */
package cn.solsarex.android.saas.sales.ui.module.lakala

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.module.area.AreaSelectActivity
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.SpanUtil
import kotlinx.android.synthetic.main.activity_wallet_info_modify.*

class WalletInfoModifyActivity : ToolbarActivity() {

    // Selected account type: 0 for the rl_type_one option, 1 for rl_type_two. It starts at 0, so
    // the first option counts as chosen before any tap, and tapping it first does nothing.
    private var type = 0

    // Name of the area last picked in AreaSelectActivity; null until a result with request code
    // 4360 and result code 4359 arrives.
    var areaName: String? = null
    // Id of that area as a string, read as an Int extra and then formatted, so a missing AREA_ID
    // becomes "0".
    var areaId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_info_modify)
        // initView must run after setContentView, since it reaches the synthetic view properties
        // of activity_wallet_info_modify.
        initView()
    }

    private fun initView() {
        setToolbarTitle("更改结算账户")

        // Each required-field label is passed to SpanUtil with the color_ff0000 resource and a "*"
        // marker.
        SpanUtil.setTextColorSpan(tv_type_label, ContextCompat.getColor(this,R.color.color_ff0000),"*")
        SpanUtil.setTextColorSpan(tv_settle_acct_name_label, ContextCompat.getColor(this,R.color.color_ff0000),"*")
        SpanUtil.setTextColorSpan(tv_bank_name_label, ContextCompat.getColor(this,R.color.color_ff0000),"*")
        SpanUtil.setTextColorSpan(tv_bank_num_label, ContextCompat.getColor(this,R.color.color_ff0000),"*")
        SpanUtil.setTextColorSpan(tv_bank_location_label, ContextCompat.getColor(this,R.color.color_ff0000),"*")

        // Each array pairs a length cap with EmojiInputFilter; assigning filters replaces any set
        // by the layout, so the length cap must be listed here to keep applying.
        et_settle_acct_name.filters = arrayOf(InputFilter.LengthFilter(20), EmojiInputFilter())
        et_bank_name.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        et_settle_acct_name.filters = arrayOf(InputFilter.LengthFilter(20), EmojiInputFilter())
        et_bank_num.filters = arrayOf(InputFilter.LengthFilter(30), EmojiInputFilter())

        rl_type_one.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // When this row is already selected the method returns without repainting.
                // Otherwise it sets type, gives this row a transparent fill with color_F40C0C and
                // shows its icon, and greys out the other row.
                if (type == 0){
                    return
                }
                type = 0
                rl_type_one.setRvBackgroundColor(ContextCompat.getColor(this@WalletInfoModifyActivity,R.color.transparent),ContextCompat.getColor(this@WalletInfoModifyActivity,R.color.color_F40C0C))
                tv_type_one.setTextColor(ContextCompat.getColor(this@WalletInfoModifyActivity,R.color.color_F40C0C))
                iv_type_one.visibility = View.VISIBLE

                rl_type_two.setRvBackgroundColor(ContextCompat.getColor(this@WalletInfoModifyActivity,R.color.color_F3F4F6),ContextCompat.getColor(this@WalletInfoModifyActivity,R.color.color_F3F4F6))
                tv_type_two.setTextColor(ContextCompat.getColor(this@WalletInfoModifyActivity,R.color.color_line_title))
                iv_type_two.visibility = View.GONE

            }
        })

        rl_type_two.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Mirror of the first listener: type becomes 1 and the two rows swap styles.
                if (type == 1){
                    return
                }
                type = 1
                rl_type_one.setRvBackgroundColor(ContextCompat.getColor(this@WalletInfoModifyActivity,R.color.color_F3F4F6),ContextCompat.getColor(this@WalletInfoModifyActivity,R.color.color_F3F4F6))
                tv_type_one.setTextColor(ContextCompat.getColor(this@WalletInfoModifyActivity,R.color.color_line_title))
                iv_type_one.visibility = View.GONE

                rl_type_two.setRvBackgroundColor(ContextCompat.getColor(this@WalletInfoModifyActivity,R.color.transparent),ContextCompat.getColor(this@WalletInfoModifyActivity,R.color.color_F40C0C))
                tv_type_two.setTextColor(ContextCompat.getColor(this@WalletInfoModifyActivity,R.color.color_F40C0C))
                iv_type_two.visibility = View.VISIBLE

            }
        })


        ll_location.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent()
                intent.setClass(this@WalletInfoModifyActivity, AreaSelectActivity::class.java)
                // Area selection request
                startActivityForResult(intent, 4360)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result from the area picker with result code 4359 and non-null data is used; any
        // other code, such as a cancel, leaves the previous selection in place.
        if (requestCode == 4360 && resultCode == 4359 && data != null) {

            areaName= data.getStringExtra("AREA_NAME")
            // Example: an AREA_ID extra of 440300 gives areaId "440300", while an absent extra
            // falls back to the default and gives "0".
            areaId = "${data.getIntExtra("AREA_ID",0)}"
            tv_bank_location.text = areaName

        }
    }


    companion object {
        /**
         * The context is nullable; with null the intent is built but nothing is started.
         */
        fun start(context: Context?) {
            val intent = Intent(context, WalletInfoModifyActivity::class.java)
            context?.startActivity(intent)
        }
    }

}
