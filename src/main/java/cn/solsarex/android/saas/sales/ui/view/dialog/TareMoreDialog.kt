/*
 * A dialog for multi-step weighing or taring where the user types an expression of numbers joined
 * by "+" and "×" on a custom keypad and sees the running total. Arguments from newInstance are
 * read in onViewCreated and passed to setTag, which sets the title and the initial expression.
 * Each text change goes through a watcher that strips a lone leading zero and then recomputes the
 * stored sum. The keypad's finish key reports the tag, the raw expression and the formatted sum
 * through onClickListener.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.util.CounterValueFilter
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base

/**
 * 多次称重/去皮Dialog
 */
class TareMoreDialog : DialogFragment() {
    private var tv_return: TextView? = null
    private var tv_title: TextView? = null
    private var tv_sum: TextView? = null
    private var et_counter: EditText? = null
    private var tv_reset: TextView? = null
    private var tag: Int? = null
    private var helper_base: KeyboardHelper_Base? = null
    /**
     * Cleared while the watcher rewrites the field itself, so that rewrite does not run the
     * leading-zero check and count a second time.
     */
    private var isTextChangeListener = true

    /**
     * 监听器
     */
    var onClickListener: OnClickListener? = null

    /**
     * 计算结果
     */
    private var sum = 0.0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.decorView.setPadding(0, 0, 0, 0)
            val lp = window.attributes
            // The layout is inflated with a null root, so the dialog's full width comes from these
            // window attributes.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = lp
        }

        val view = inflater.inflate(R.layout.dialog_tare_more, null)
        tv_return = view.findViewById(R.id.tv_return)
        tv_title = view.findViewById(R.id.tv_title)
        et_counter = view.findViewById(R.id.et_counter)
        tv_sum = view.findViewById(R.id.tv_sum)
        tv_reset = view.findViewById(R.id.tv_reset)
        //键盘
        val kbv_number_password = view.findViewById<View>(R.id.kbv_number_password) as KeyBoardView_Base
        // A helper given earlier through setKeyboardHelper is replaced here; only one set after
        // this point is the one initKeyboard and touch use.
        helper_base = KeyboardHelper_Base(context, kbv_number_password)
        return view
    }

    fun setKeyboardHelper(helper_base: KeyboardHelper_Base?) {
        this.helper_base = helper_base
    }

    /**
     * Tag 0 gives the weighing title and 1 the taring title; any other value, including null,
     * leaves the title unchanged.
     */
    fun setTag(form: String?, tag: Int?) {
        this.tag = tag
        when (tag) {
            0 -> tv_title!!.text = "多次称重"
            1 -> tv_title!!.text = "多次去皮"
        }
        // The text watcher is already attached when onViewCreated calls this, so setting the text
        // also runs count and fills the sum display.
        et_counter!!.setText(if (TextUtils.isEmpty(form)) "0" else form)
    }

    private fun initKeyboard() {
        helper_base?.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
            override fun onNext() {

            }

            override fun onAdd() {
                val text = et_counter!!.text.toString()
                et_counter!!.setText("$text+")
            }

            override fun onSub() {

            }

            override fun onMul() {
                val text = et_counter!!.text.toString()
                et_counter!!.setText("$text×")
            }

            override fun onFinish() {
                if (this@TareMoreDialog.onClickListener != null) {
                    // Sends the sum from the last count, so it always matches the text currently
                    // shown.
                    onClickListener?.onConfirm(tag, et_counter!!.text.toString(), NumberUtils.toStringDecimal(sum))
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tv_return!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onClickListener?.toProduct()
            }
        })
        et_counter!!.addTextChangedListener(object : TextWatcher {
            var isZero = false
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Records whether the field held exactly "0" before this edit; typing "5" then
                // gives "05", which afterTextChanged cuts to "5".
                isZero = "0" == s.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (!isTextChangeListener) {
                    return
                }
                if (s.length > 1 && isZero) {
                    val text = s.subSequence(1, s.length)
                    isTextChangeListener = false
                    et_counter!!.setText(text)
                    isTextChangeListener = true
                }
                count()
            }
        })
        et_counter!!.filters = arrayOf<InputFilter>(CounterValueFilter())
        tv_reset!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                et_counter!!.setText("")
            }
        })
        // With no arguments the tag is null and the form is null, so the field starts at "0".
        setTag(arguments?.getString("form"), arguments?.getInt("tag"))
        initKeyboard()
        touch()
    }

    /**
     * Loads the counter key layout and binds the keypad to the expression field.
     */
    fun touch() {
        helper_base?.setXml(R.xml.keyboardnumber_counter)
        helper_base?.attachTo(et_counter, false)
    }

    /**
     * 计算称重结果
     */
    private fun count() {
        // Reset first because every call recomputes the total from the whole text.
        sum = 0.0
        val text = et_counter!!.text.toString()
        // Trailing empty pieces are dropped, so "3+" sums as just "3" while the user is still
        // typing.
        val terms = text.split("\\+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (value in terms) {
            if (!value.contains("×")) {
                sum += NumberUtils.toDouble(value)
            } else { //乘
                // Each "+" term that contains "×" becomes the product of its factors; "2×3+1.5"
                // gives 6 plus 1.5, a sum of 7.5.
                val factors = value.split("\\×".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                var mul = 1.0
                for (factor in factors) {
                    mul *= NumberUtils.toDouble(factor)
                }
                sum += mul
            }
        }
        tv_sum!!.text = NumberUtils.toDouble(sum, 2).toString()
    }

    interface OnClickListener {
        fun onConfirm(tag: Int?, form: String?, sum: String?)
        fun toProduct()
    }

    companion object {
        /**
         * The tag selects weighing (0) or taring (1), and the form is the expression to start
         * from.
         */
        fun newInstance(content: String?, form: String?, tag: Int): TareMoreDialog {
            val args = Bundle()
            args.putString("content", content)
            args.putString("form", form)
            args.putInt("tag", tag)
            val fragment = TareMoreDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
