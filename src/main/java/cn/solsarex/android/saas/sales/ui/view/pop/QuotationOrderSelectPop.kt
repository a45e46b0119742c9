/*
 * Builds a full-screen popup whose bottom panel holds a search field and a caller-supplied list.
 * The constructor inflates the layout, wires the widgets and configures the window, so callers
 * only need to add an adapter, listeners and an anchor. Each edit and each IME search action is
 * forwarded to OnTextChangeListener, which leaves filtering to the caller. Confirm calls
 * OnClickListener and then dismisses; close, or a tap released outside popupLayout, dismisses
 * without a callback.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.StatusBarUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.EmojiInputFilter

import com.blankj.utilcode.util.KeyboardUtils

class QuotationOrderSelectPop(private val mContext: Context) : PopupWindow() {

    private var listener: OnClickListener? = null

    private lateinit var etSearch: ClearEditText
    private lateinit var recyclerView: RecyclerView
    private lateinit var popupLayout: LinearLayout

    private var onTextChangeListener: OnTextChangeListener? = null

    private val menuView: View = LayoutInflater.from(mContext).inflate(R.layout.layout_quotation_order_select_pop, null)

    /**
     * menuView's initializer runs before this block, so both helpers can already look up its child
     * views.
     */
    init {
        animationStyle = R.style.PopupFadeAnim2
        initWidget()
        setPopup()
    }

    /**
     * Exposes the list's live layout params so callers can resize it; the cast throws
     * ClassCastException unless rv_list sits inside a LinearLayout.
     */
    fun getLayoutParams(): LinearLayout.LayoutParams {
        return recyclerView.layoutParams as LinearLayout.LayoutParams
    }

    private fun initWidget() {
        val tvConfirm: TextView = menuView.findViewById(R.id
                .tv_confirm)
        val ivClose: ImageView = menuView.findViewById(R.id.iv_close)
        etSearch = menuView.findViewById(R.id.et_search)
        recyclerView = menuView.findViewById(R.id.rv_list)
        popupLayout = menuView.findViewById(R.id.popup_layout)
        val layoutParams: ViewGroup.LayoutParams = recyclerView.layoutParams
        // Fixes the list at 60% of DensityUtil.getHeight(), e.g. 2000 gives 1200 px; the params
        // are edited in place before the view is ever shown.
        layoutParams.height = (DensityUtil.getHeight() * 0.6).toInt()
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        tvConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener runs before dismiss; if none is set, the popup just closes.
                listener?.onClick()
                dismiss()
            }
        })
        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        etSearch.filters = arrayOf(EmojiInputFilter())
        etSearch.hint = "搜索报价单名称/商品名称"
        etSearch.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                onTextChangeListener?.onTextChange(s.toString())
            }
        })
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                val search: Boolean
                // Returning true only for the search action consumes it, and other actions keep
                // their default handling. The current text is sent again here, so the caller
                // receives it once more after the per-keystroke updates.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(v!!);
                    onTextChangeListener?.onTextChange(etSearch.text.toString())
                    search = true
                } else {
                    search = false

                }
                return search
            }
        });
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        // Each call installs a fresh LinearLayoutManager along with the adapter.
        recyclerView.layoutManager = LinearLayoutManager(mContext);
        recyclerView.adapter = adapter
    }

    private fun setPopup() { //设置菜单的View
        this.contentView = menuView
        //设置弹出窗体的宽
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        //设置弹出窗体的高
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Focusability lets the search field take keyboard input inside the popup.
        this.isFocusable = true
        //设置弹出窗体的背景
        this.setBackgroundDrawable(ColorDrawable(0x33000000))
// 设置触摸监听
        menuView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // popupLayout's edges are relative to its parent, while the event is in menuView
                // coordinates, so the test holds only if popupLayout is a direct child of
                // menuView. Every touch is consumed, and only an ACTION_UP outside the panel
                // dismisses, e.g. a release at y=100 above a panel whose top is 800.
                val top = popupLayout.top
                val bottom = popupLayout.bottom
                val left = popupLayout.left
                val right = popupLayout.right
                val y = event.y.toInt()
                val x = event.x.toInt()
                if (event.action == MotionEvent.ACTION_UP) {
                    if (y < top || y > bottom || x < left || x > right) {
                        dismiss()
                    }
                }
                return true
            }
        })
        // Lets the window extend beyond the screen bounds instead of being clipped to them.
        this.isClippingEnabled = false
    }

    fun showBottom(anchor: View?) {
        // With Gravity.BOTTOM the y offset is measured up from the bottom edge, so the navigation
        // bar height raises the popup clear of that bar.
        showAtLocation(anchor, Gravity.BOTTOM, 0, StatusBarUtils.getNavigationBarHeight(mContext))
    }

    fun setOnClickListener(listener: OnClickListener?) {
        this.listener = listener
    }

    interface OnClickListener {
        fun onClick()
    }

    fun setOnTextChangeListener(onTextChangeListener: OnTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener
    }

    interface OnTextChangeListener {
        fun onTextChange(text: String?)
    }


}
