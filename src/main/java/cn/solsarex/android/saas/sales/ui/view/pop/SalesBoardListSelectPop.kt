/*
 * Shows a full-screen popup with a dimmed backdrop: a title, an optional search box, and a list
 * whose adapter the caller supplies. The init block inflates the layout, then initWidget binds the
 * views and wires close and search, then setPopup configures the window and dismisses it on taps
 * outside the panel. Pressing search on the keyboard hides the keyboard and passes the typed text
 * to the registered listener. Callers should call setAdapter and setTitle before show.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.util.StatusBarUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.EmojiInputFilter

import com.blankj.utilcode.util.KeyboardUtils

class SalesBoardListSelectPop(
    private val mContext: Context,
    private val isShowSearch: Boolean = true
) : PopupWindow() {
    /**
     * Assigned in the init block. Both initWidget and setPopup read it, so the inflate must come
     * first.
     */
    private var menuView: View
    private lateinit var tvTitle: TextView
    private lateinit var etSearch: EditText
    /**
     * Null until setOnEditorActionListener is called. A search press before then still hides the
     * keyboard but delivers no keyword.
     */
    private var onEditorActionListener: OnEditorActionListener?= null
    private lateinit var recyclerView: RecyclerView
    private lateinit var popupLayout: LinearLayout
    /**
     * Returns the same params object that initWidget sized, so edits change the list directly. The
     * cast throws if the list's parent does not use LinearLayout params.
     */
    fun getLayoutParams(): LinearLayout.LayoutParams {
        return recyclerView.layoutParams as LinearLayout.LayoutParams
    }

    private fun initWidget() {
        tvTitle = menuView.findViewById(R.id.tv_title) as TextView
        val llSearch = menuView.findViewById(R.id.ll_search) as LinearLayout
        etSearch = menuView.findViewById(R.id.et_search)
        val bottomView = menuView.findViewById(R.id.view_bottom) as View
        val imgClose = menuView.findViewById(R.id.img_close) as ImageView
        recyclerView = menuView.findViewById(R.id.rcy_list_les)
        popupLayout = menuView.findViewById(cn.solsarex.android.saas.sales.R.id.popup_layout)

        imgClose.setOnClickListener { dismiss() }

        val layoutParams = recyclerView.layoutParams
        // The list height is 70% of DensityUtil.getHeight(); for example, 2000 gives 1400. This
        // edits the params object in place.
        layoutParams.height = (DensityUtil.getHeight() * 0.7).toInt()
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT


        // When search is off, the search row and the bottom view are hidden together. The field
        // still gets its filter and listener.
        llSearch.visibility =  if (isShowSearch) View.VISIBLE else View.GONE
        bottomView.visibility = if (isShowSearch) View.VISIBLE else View.GONE
        etSearch.filters = arrayOf<InputFilter>(EmojiInputFilter())
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only IME_ACTION_SEARCH is consumed. Other actions return false so the default
                // editor handling still runs.
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        KeyboardUtils.hideSoftInput(v!!)
                        onEditorActionListener?.onSearch(etSearch.text.toString())
                        return true
                    }
                }
                return false
            }
        })
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        // A new layout manager is created on every call along with the adapter.
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
    }

    fun setTitle(title: String?, searchHint: String?) {
        tvTitle.text = title
        etSearch.hint = searchHint
    }

    private fun setPopup() {
        this.contentView = menuView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // Focusable is needed so etSearch can receive keyboard input inside the popup.
        isFocusable = true
        val dw = ColorDrawable(Color.parseColor("#99000000"))
        setBackgroundDrawable(dw)

        // 点击弹窗内容区域以外时关闭
        menuView.setOnTouchListener { v, e ->
            val top = popupLayout.top
            val bottom = popupLayout.bottom
            val left = popupLayout.left
            val right = popupLayout.right
            val y = e.y.toInt()
            val x = e.x.toInt()
            // Only ACTION_UP dismisses. popupLayout's bounds are relative to its parent, so the
            // test is exact only when that parent sits at menuView's origin.
            if (e.action == MotionEvent.ACTION_UP) {
                if (y < top || y > bottom || x < left || x > right) {
                    dismiss()
                }
            }
            // Returning true consumes the DOWN that reaches the root, so the matching UP also
            // arrives here.
            true
        }

        // Clipping is off so the window may extend past the screen bounds.
        isClippingEnabled = false
    }

    /**
     * 显示菜单
     * @param parent    用于获取所在窗口的控件，弹窗显示在屏幕底部
     */
    fun show(parent: View?) {
        // With Gravity.BOTTOM, the y offset of the navigation bar height lifts the popup above
        // that bar.
        showAtLocation(parent, Gravity.BOTTOM, 0, StatusBarUtils.getNavigationBarHeight(mContext))
    }

    interface OnEditorActionListener {
        fun onSearch(keyWord : String)
    }

    fun setOnEditorActionListener(l :  OnEditorActionListener) {
        onEditorActionListener = l
    }

    init {
        // The animation style is set here so it applies to every later show call.
        animationStyle = R.style.PopupFadeAnim2
        val inflater = LayoutInflater.from(mContext)
        menuView = inflater.inflate(R.layout.layout_sales_brevity_batch_select_dialog, null)
        initWidget()
        setPopup()
    }
}
