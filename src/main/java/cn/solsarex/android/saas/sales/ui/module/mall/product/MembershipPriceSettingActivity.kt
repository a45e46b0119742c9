/*
 * Screen for editing up to three quantity tiers of a member price, each with a start quantity, an
 * optional end quantity and a unit price. Tier one's start is typed in, while the starts of tiers
 * two and three are derived from the previous tier's end plus a step that depends on isFixed.
 * Every edit reruns updateView, which rebuilds each tier's "说明：" line. On save, tv_save checks the
 * tiers, turns each tier with a start into a MemberPriceEntity, and cuts its summary out of that
 * line. The list is then returned through setResult to the caller that used start.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.MemberPriceEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import kotlinx.android.synthetic.main.activity_membership_price_setting.*

import java.util.ArrayList

/**
 * desc: 会员价设置
 */
class MembershipPriceSettingActivity : ToolbarActivity(), View.OnFocusChangeListener {
    /**
     * Copied from the "isFixed" extra in initView; numberUnit, priceUnit and outStockValue all
     * switch on it, so it must be set before any text watcher runs.
     */
    private var isFixed: String? = null
    /**
     * Copied from the "unit" extra; when null or empty, numberUnit and priceUnit fall back to 件
     * and 元/件.
     */
    private var unit: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_membership_price_setting)
        initView()
    }

    /**
     * Wiring order matters: the focus listeners, filters and watchers are attached before the
     * saved values are written back, so each setText during restore already updates the derived
     * starts and the explanation lines.
     */
    private fun initView() {
        setToolbarTitle("设置会员价")
        val isFixed = intent.getStringExtra("isFixed")
        this.isFixed = isFixed
        val unit = intent.getStringExtra("unit")
        this.unit = unit
        // A null extra skips the restore block and leaves all fields empty.
        val memberPriceList = intent.getSerializableExtra("memberPriceList") as ArrayList<MemberPriceEntity>?
        et_min_number_one.onFocusChangeListener = this
        et_max_number_one.onFocusChangeListener = this
        et_price_one.onFocusChangeListener = this
        et_max_number_two.onFocusChangeListener = this
        et_price_two.onFocusChangeListener = this
        et_max_number_three.onFocusChangeListener = this
        et_price_three.onFocusChangeListener = this
        // One filter array, configured with setDigits(2), is shared by all seven editable fields.
        val inputFilters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        et_min_number_one.filters = inputFilters
        et_max_number_one.filters = inputFilters
        et_price_one.filters = inputFilters
        et_max_number_two.filters = inputFilters
        et_price_two.filters = inputFilters
        et_max_number_three.filters = inputFilters
        et_price_three.filters = inputFilters
        et_min_number_one.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(charSequence: CharSequence?) {
                updateView()
            }
        })
        // Tier one's end drives tier two's start. Clearing it blanks all of tier two, and because
        // setText notifies text watchers, that also reaches the tier-two end watcher below.
        et_max_number_one.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(charSequence: CharSequence?) {
                if (charSequence == null || charSequence.isEmpty()) {
                    tv_min_number_two.text = null
                    et_max_number_two.setText(null)
                    et_price_two.setText(null)
                } else {
                    // Derived start equals the end plus outStockValue. For example, an end of 10
                    // with isFixed "1" gives 10 + 1.0 = 11, and with isFixed "2" gives 10 + 0.01 =
                    // 10.01.
                    tv_min_number_two.text = NumberUtils.toStringDecimal(
                        NumberUtils.add(
                            NumberUtils.toString(
                                charSequence
                            ), outStockValue
                        )
                    )
                }
                updateView()
            }
        })
        et_price_one.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(charSequence: CharSequence?) {
                updateView()
            }
        })
        // Mirrors the tier-one end watcher one level down: tier two's end sets or clears tier
        // three's start, end and price.
        et_max_number_two.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(charSequence: CharSequence?) {
                if (charSequence == null || charSequence.isEmpty()) {
                    tv_min_number_three.text = null
                    et_max_number_three.setText(null)
                    et_price_three.setText(null)
                } else {
                    tv_min_number_three.text = NumberUtils.toStringDecimal(
                        NumberUtils.add(
                            NumberUtils.toString(
                                charSequence
                            ), outStockValue
                        )
                    )
                }
                updateView()
            }
        })
        et_price_two.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(charSequence: CharSequence?) {
                updateView()
            }
        })
        // Tier three has no following tier, so its end only refreshes the explanation lines.
        et_max_number_three.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(charSequence: CharSequence?) {
                updateView()
            }
        })
        et_price_three.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(charSequence: CharSequence?) {
                updateView()
            }
        })
        //填入原数据
        memberPriceList?.let {
            // Restore runs in ascending index, and only indexes 0 to 2 are used. Writing tier
            // one's end first triggers the derived tier-two start, and the i == 1 branch then
            // overwrites it with the stored start_number, so the saved value wins.
            for (i in 0 until it.size) {
                //1级会员价
                if (i == 0) {
                    if (!it[0].start_number.isNullOrEmpty()) {
                        et_min_number_one!!.setText(
                            NumberUtils.toStringDecimal(
                                it[0].start_number
                            )
                        )
                    }
                    if (!it[0].end_number.isNullOrEmpty()) {
                        et_max_number_one!!.setText(NumberUtils.toStringDecimal(it[0].end_number))
                    }
                    if (!it[0].price.isNullOrEmpty()) {
                        et_price_one!!.setText(NumberUtils.toStringDecimal(it[0].price))
                    }
                }

                //2级会员价
                if (i == 1) {
                    // A stored tier-two start is written straight into the label even if tier one
                    // had no end, so the derived rule is not enforced on restore.
                    if (!it[1].start_number.isNullOrEmpty()) {
                        tv_min_number_two!!.text =
                            NumberUtils.toStringDecimal(it[1].start_number)
                    }
                    if (!it[1].end_number.isNullOrEmpty()) {
                        et_max_number_two!!.setText(
                            NumberUtils.toStringDecimal(
                                it[1].end_number
                            )
                        )
                    }
                    if (!it[1].price.isNullOrEmpty()) {
                        et_price_two!!.setText(NumberUtils.toStringDecimal(it[1].price))
                    }
                }
                if (i == 2) {
                    if (!it[2].start_number.isNullOrEmpty()) {
                        tv_min_number_three!!.text =
                            NumberUtils.toStringDecimal(it[2].start_number)
                    }
                    if (!it[2].end_number.isNullOrEmpty()) {
                        et_max_number_three!!.setText(
                            NumberUtils.toStringDecimal(
                                it[2].end_number
                            )
                        )
                    }
                    if (!it[2].price.isNullOrEmpty()) {
                        et_price_three!!.setText(NumberUtils.toStringDecimal(it[2].price))
                    }
                }
            }
        }

        // The six checks run in order and stop at the first failure with a toast. Nothing is
        // returned unless every tier passes.
        tv_save.setOnClickListener {
            if (!et_max_number_one.text.isNullOrEmpty() && NumberUtils.toDouble(
                    et_max_number_one
                ) < NumberUtils.toDouble(et_min_number_one)
            ) {
                ToastUtils.show("一级购买数量不能小于最低购买量")
                return@setOnClickListener
            }

            // A tier counts as present when its start is non-empty, and a present tier must have a
            // price. Tiers two and three use the derived label as their start.
            if (!et_min_number_one.text.isNullOrEmpty() && et_price_one.text.isNullOrEmpty()) {
                ToastUtils.show("一级会员单价不能为空")
                return@setOnClickListener
            }

            if (!et_max_number_two.text.isNullOrEmpty() && NumberUtils.toDouble(
                    et_max_number_two
                ) < NumberUtils.toDouble(tv_min_number_two)
            ) {
                ToastUtils.show("二级购买数量不能小于最低购买量")
                return@setOnClickListener
            }

            if (!tv_min_number_two.text.isNullOrEmpty() && et_price_two.text.isNullOrEmpty()) {
                ToastUtils.show("二级会员单价不能为空")
                return@setOnClickListener
            }

            if (!et_max_number_three.text.isNullOrEmpty() && NumberUtils.toDouble(
                    et_max_number_three
                ) < NumberUtils.toDouble(tv_min_number_three)
            ) {
                ToastUtils.show("三级购买数量不能小于最低购买量")
                return@setOnClickListener
            }

            if (!tv_min_number_three.text.isNullOrEmpty() && et_price_three.text.isNullOrEmpty()) {
                ToastUtils.show("三级会员单价不能为空")
                return@setOnClickListener
            }

            val intent = Intent()
            val list = ArrayList<MemberPriceEntity>()
            // Entities are added only for tiers whose start is non-empty. This returns zero to
            // three entries in tier order; end_number stays unset for an open-ended tier.
            if (!et_min_number_one.text.isNullOrEmpty()) {
                val memberPriceEntity = MemberPriceEntity()
                memberPriceEntity.start_number = et_min_number_one.text.toString()
                if (!et_max_number_one.text.isNullOrEmpty()) {
                    memberPriceEntity.end_number = et_max_number_one.text.toString()
                }
                memberPriceEntity.price = et_price_one.text.toString()
                if (!tv_explain_one.text.isNullOrEmpty()) {
                    val explainText = tv_explain_one.text.toString()
                    // The summary is taken from the explanation line: the text after the last "：",
                    // cut at the first "，". So "说明：1 ~ 10件，5元/件" yields "1 ~ 10件", and a line with
                    // no price keeps the whole range part.
                    val summaryStart = explainText.lastIndexOf("：") + 1
                    var result = explainText.substring(summaryStart)
                    if (result.contains("，")) {
                        result = result.substring(0, result.indexOf("，"))
                    }
                    memberPriceEntity.summary = result
                }
                list.add(memberPriceEntity)
            }
            // Same construction as tier one, except the start comes from the derived
            // tv_min_number_two label.
            if (!tv_min_number_two.text.isNullOrEmpty()) {
                val memberPriceEntity = MemberPriceEntity()
                memberPriceEntity.start_number = tv_min_number_two.text.toString()
                if (!et_max_number_two.text.isNullOrEmpty()) {
                    memberPriceEntity.end_number = et_max_number_two.text.toString()
                }
                memberPriceEntity.price = et_price_two.text.toString()
                if (!tv_explain_two.text.isNullOrEmpty()) {
                    val explainText = tv_explain_two.text.toString()
                    val summaryStart =
                        explainText.lastIndexOf("：") + 1
                    var result = explainText.substring(summaryStart)
                    if (result.contains("，")) {
                        result = result.substring(0, result.indexOf("，"))
                    }
                    memberPriceEntity.summary = result
                }
                list.add(memberPriceEntity)
            }
            // Same construction for tier three, with its start taken from tv_min_number_three.
            if (!tv_min_number_three.text.isNullOrEmpty()) {
                val memberPriceEntity = MemberPriceEntity()
                memberPriceEntity.start_number = tv_min_number_three.text.toString()
                if (!et_max_number_three.text.isNullOrEmpty()) {
                    memberPriceEntity.end_number = et_max_number_three.text.toString()
                }
                memberPriceEntity.price = et_price_three.text.toString()
                if (!tv_explain_three.text.isNullOrEmpty()) {
                    val explainText = tv_explain_three.text.toString()
                    val summaryStart =
                        explainText.lastIndexOf("：") + 1
                    var result = explainText.substring(summaryStart)
                    if (result.contains("，")) {
                        result = result.substring(0, result.indexOf("，"))
                    }
                    memberPriceEntity.summary = result
                }
                list.add(memberPriceEntity)
            }
            // This extra uses the same key that start sends in, so a caller can pass the returned
            // list back unchanged to edit it again.
            intent.putExtra("memberPriceList", list)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    companion object {
        /**
         * Launches the screen for a result with request code 4393. The caller's onActivityResult
         * must match that code and read "memberPriceList" from the returned intent.
         */
        fun start(
            activity: Activity,
            isFixed: String?,
            memberPriceList: ArrayList<MemberPriceEntity>?,
            unit: String? = null
        ) {
            val intent = Intent(activity, MembershipPriceSettingActivity::class.java)
            intent.putExtra("isFixed", isFixed)
            intent.putExtra("memberPriceList", memberPriceList)
            intent.putExtra("unit", unit)
            activity.startActivityForResult(
                intent,
                4393
            )
        }
    }

    /**
     * Every editable field is reset to the normal background first, so at most one field shows the
     * highlighted background at a time, and losing focus leaves none highlighted.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        et_min_number_one.setBackgroundResource(R.drawable.shape_rec_str_c0_f5_r4)
        et_max_number_one.setBackgroundResource(R.drawable.shape_rec_str_c0_f5_r4)
        et_price_one.setBackgroundResource(R.drawable.shape_rec_str_c0_f5_r4)
        et_max_number_two.setBackgroundResource(R.drawable.shape_rec_str_c0_f5_r4)
        et_price_two.setBackgroundResource(R.drawable.shape_rec_str_c0_f5_r4)
        et_max_number_three.setBackgroundResource(R.drawable.shape_rec_str_c0_f5_r4)
        et_price_three.setBackgroundResource(R.drawable.shape_rec_str_c0_f5_r4)
        // Only a gained focus highlights; a focus loss falls through with just the reset above.
        if (hasFocus) {
            when (view?.id) {
                R.id.et_min_number_one -> et_min_number_one!!.setBackgroundResource(
                    R.drawable.shape_rec_str_f40c0c_ffeeee_r4
                )

                R.id.et_max_number_one -> et_max_number_one!!.setBackgroundResource(
                    R.drawable.shape_rec_str_f40c0c_ffeeee_r4
                )

                R.id.et_price_one -> et_price_one!!.setBackgroundResource(R.drawable.shape_rec_str_f40c0c_ffeeee_r4)
                R.id.et_max_number_two -> et_max_number_two!!.setBackgroundResource(
                    R.drawable.shape_rec_str_f40c0c_ffeeee_r4
                )

                R.id.et_price_two -> et_price_two!!.setBackgroundResource(R.drawable.shape_rec_str_f40c0c_ffeeee_r4)
                R.id.et_max_number_three -> et_max_number_three!!.setBackgroundResource(
                    R.drawable.shape_rec_str_f40c0c_ffeeee_r4
                )

                R.id.et_price_three -> et_price_three!!.setBackgroundResource(R.drawable.shape_rec_str_f40c0c_ffeeee_r4)
                else -> {}
            }
        }
    }

    /**
     * Rebuilds all three explanation lines from the current field text on every call, so the order
     * in which watchers fire does not matter.
     */
    private fun updateView() {
        // A tier whose three inputs are all empty gets no explanation line, and tv_save then
        // treats that tier as having no summary.
        if (et_min_number_one.text.isNullOrEmpty() && et_max_number_one.text.isNullOrEmpty() && et_price_one.text.isNullOrEmpty()) {
            tv_explain_one.text = null
        } else {
            val stringBuilder = StringBuilder()
            stringBuilder.append("说明：")
            // A non-empty end produces "start ~ end"; otherwise the line reads "≥start". The line
            // has the same shape the save handler parses.
            if (!et_max_number_one.text.isNullOrEmpty()) {
                stringBuilder.append(NumberUtils.toStringDecimal(et_min_number_one.text))
                stringBuilder.append(" ~ ")
                stringBuilder.append(NumberUtils.toStringDecimal(et_max_number_one.text))
            } else {
                stringBuilder.append("≥")
                stringBuilder.append(NumberUtils.toStringDecimal(et_min_number_one.text))
            }
            // Example: start 1, end 10, price 5, isFixed "1", no unit gives "说明：1 ~ 10件，5元/件".
            // With isFixed "2" it gives "说明：1 ~ 10斤，5元/斤".
            stringBuilder.append(numberUnit)
            // The "，" is appended only with a price, and that character is where the save handler
            // cuts the summary.
            if (!et_price_one.text.isNullOrEmpty()) {
                stringBuilder.append("，")
                stringBuilder.append(NumberUtils.toStringDecimal(et_price_one.text))
                stringBuilder.append(priceUnit)
            }
            tv_explain_one.text = stringBuilder.toString()
        }
        // Same layout for tier two, with its start read from the derived tv_min_number_two label.
        if (tv_min_number_two.text.isNullOrEmpty() && et_max_number_two.text.isNullOrEmpty() && et_price_two.text.isNullOrEmpty()) {
            tv_explain_two.text = null
        } else {
            val stringBuilder2 = StringBuilder()
            stringBuilder2.append("说明：")
            if (!et_max_number_two.text.isNullOrEmpty()) {
                stringBuilder2.append(NumberUtils.toStringDecimal(tv_min_number_two.text))
                stringBuilder2.append(" ~ ")
                stringBuilder2.append(NumberUtils.toStringDecimal(et_max_number_two.text))
            } else {
                stringBuilder2.append("≥")
                stringBuilder2.append(NumberUtils.toStringDecimal(tv_min_number_two.text))
            }
            stringBuilder2.append(numberUnit)
            if (!et_price_two.text.isNullOrEmpty()) {
                stringBuilder2.append("，")
                stringBuilder2.append(NumberUtils.toStringDecimal(et_price_two.text))
                stringBuilder2.append(priceUnit)
            }
            tv_explain_two.text = stringBuilder2.toString()
        }
        // Same layout for tier three, with its start read from tv_min_number_three.
        if (tv_min_number_three.text.isNullOrEmpty() && et_max_number_three.text.isNullOrEmpty() && et_price_three.text.isNullOrEmpty()) {
            tv_explain_three.text = null
        } else {
            val stringBuilder3 = StringBuilder()
            stringBuilder3.append("说明：")
            if (!et_max_number_three.text.isNullOrEmpty()) {
                stringBuilder3.append(NumberUtils.toStringDecimal(tv_min_number_three.text))
                stringBuilder3.append(" ~ ")
                stringBuilder3.append(NumberUtils.toStringDecimal(et_max_number_three.text))
            } else {
                stringBuilder3.append("≥")
                stringBuilder3.append(NumberUtils.toStringDecimal(tv_min_number_three.text))
            }
            stringBuilder3.append(numberUnit)
            if (!et_price_three.text.isNullOrEmpty()) {
                stringBuilder3.append("，")
                stringBuilder3.append(NumberUtils.toStringDecimal(et_price_three.text))
                stringBuilder3.append(priceUnit)
            }
            tv_explain_three.text = stringBuilder3.toString()
        }
    }

    //根据是定价还是定量猜猜数量单位
    private val numberUnit: String
        get() {
            // Cases "1" and "3" use the passed unit when it is non-empty, case "2" always uses 斤,
            // and any other value, including null, uses 件.
            when (isFixed) {
                "1" -> return if (unit == null || unit!!.isEmpty()) "件" else unit!!
                "2" -> return "斤"
                "3" -> return if (unit == null || unit!!.isEmpty()) "件" else unit!!
                else -> return "件"
            }
        }

    //根据是定价还是定量猜猜单价单位
    private val priceUnit: String
        get() {
            // Follows the same cases as numberUnit, with 元/ prefixed, so the quantity unit and the
            // price unit in one line always agree.
            when (isFixed) {
                "1" -> return if (unit == null || unit!!.isEmpty())
                    "元/件"
                else
                    "元/$unit"

                "2" -> return "元/斤"
                "3" -> return if (unit == null || unit!!.isEmpty())
                    "元/件"
                else
                    "元/$unit"

                else -> return "元/件"
            }
        }

    //根据是定价还是定量猜猜最低购买货值
    private val outStockValue: Double
        get() {
            // This is the gap between one tier's end and the next tier's start: 0.01 when isFixed
            // is "2", and 1.0 for every other value, including null.
            when (isFixed) {
                "2" -> return 0.01
                else -> return 1.0
            }
        }

}
