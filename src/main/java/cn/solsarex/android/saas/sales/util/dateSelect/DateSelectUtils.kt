/*
 * Builds and shows date-range picker dialogs for one Context, which must be an Activity because
 * every show method casts it. Each show*Dialog call creates a new DateRangeSelectDialog, stores it
 * in mDialog and shows it. showDialog then reuses that last dialog with new dates and a new
 * callback, and dismiss closes it. The hour dialog is kept apart in mDialog3.
 */
package cn.solsarex.android.saas.sales.util.dateSelect

import android.app.Activity
import android.content.Context

class DateSelectUtils {
    var context: Context
    /**
     * Holds the last range dialog built by showDateDialog or showTimeDialog. showDialog and
     * dismiss act only on this one, so they do nothing until one of those methods has run.
     */
    var mDialog: DateRangeSelectDialog? = null
    private var mDialog3: DateRangeSelectDialog3? = null
    /**
     * Serves as the default for the dismissFlag argument of the show methods. It is true unless
     * the second constructor sets it.
     */
    private var mDismissFlag = true

    constructor(context: Context) {
        this.context = context
    }


    constructor(context: Context, dismissFlag: Boolean) {
        this.context = context
        mDismissFlag = dismissFlag
    }


    /**
     * Declared as a fun interface so callers can pass a lambda. HourListener and
     * TimeRangeSettingListener are plain interfaces and need an object expression.
     */
    fun interface Listener {
        /**
         * @param startDate 开始时间
         * @param endDate 结束时间
         */
        fun onConfirm(startDate: String?, endDate: String?)
    }

    interface HourListener {
        fun onConfirm(position: String?)
    }

    interface TimeRangeSettingListener {
        fun onClick()
    }

    /**
     * @param selectIndex 默认选中索引
     * @param dismissFlag 是否点击时消失
     * @param showTimeRangeType 可显示的日期类别
     * @param isTimeLimit 时间区间是否限制
     */
    fun showDateDialog(
        startDate: String?,
        endDate: String?,
        listener: Listener?,
        selectIndex: Int = 0,
        dismissFlag: Boolean = mDismissFlag,
        showTimeRangeType: Int = 0,
        isTimeLimit: Boolean = false
    ) {
        // Each call builds a new dialog and replaces the reference, so dismiss can no longer reach
        // the previously shown one.
        mDialog = DateRangeSelectDialog(
            context as Activity, startDate, endDate, listener, selectIndex,
            dismissFlag, showTimeRangeType, isTimeLimit
        )

        mDialog?.show()
    }

    /**
     * @param selectIndex 默认选中索引
     * @param dismissFlag 是否点击时消失
     * @param showTimeRangeType 可显示的日期类别
     * @param isTimeLimit 时间区间是否限制
     * @param dateType 区间限制类型
     */
    fun showDateDialog(
        startDate: String?,
        endDate: String?,
        listener: Listener?,
        selectIndex: Int = 0,
        dismissFlag: Boolean = mDismissFlag,
        showTimeRangeType: Int = 0,
        isTimeLimit: Boolean = false,
        dateType: Int,
    ) {
        mDialog = DateRangeSelectDialog(
            context as Activity, startDate, endDate, listener, selectIndex,
            dismissFlag, showTimeRangeType, isTimeLimit, dateType
        )

        mDialog?.show()
    }

    /**
     * 更新已有对话框的日期和回调并显示
     */
    fun showDialog(startDate: String?, endDate: String?, listener: Listener?) {
        // If no range dialog has been built yet, both calls are skipped and the listener is never
        // invoked.
        mDialog?.setListener(startDate, endDate, listener)
        mDialog?.show()
    }

    fun showDateDialog3(mSelectDate: String?, listener: HourListener?) {
        // Stored apart from mDialog, so dismiss and showDialog never touch this hour dialog.
        mDialog3 = DateRangeSelectDialog3(context as Activity, mSelectDate, listener)

        mDialog3?.show()
    }

    /**
     * @param selectIndex 默认选中索引
     * @param dismissFlag 是否点击时消失
     * @param showTimeRangeType 可显示的日期类别
     * @param isTimeLimit 时间区间是否限制
     * @param dateType 区间限制类型
     */
    fun showTimeDialog(
        startDate: String?,
        endDate: String?,
        listener: Listener?,
        selectIndex: Int = 0,
        dismissFlag: Boolean = mDismissFlag,
        showTimeRangeType: Int = 0,
        isTimeLimit: Boolean = false,
        dateType: Int = 0,
        showTimeRangeSetting: Boolean = false,
        timeRangeSettingListener: TimeRangeSettingListener? = null,
        title: String = "选择时间"
    ) {
        // Takes the same path as showDateDialog, and also forwards the time-range setting flag,
        // its click listener and the title.
        mDialog = DateRangeSelectDialog(
            context as Activity, startDate, endDate,
            listener, selectIndex, dismissFlag, showTimeRangeType,
            isTimeLimit, dateType, showTimeRangeSetting, timeRangeSettingListener, title
        )
        mDialog?.show()
    }

    fun dismiss() {
        // Checks isShowing so an already hidden dialog is not dismissed again.
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog!!.dismiss()
        }
    }
}
