/*
 * Builds a click listener that opens a Material date picker at the date read from a TextView. The
 * picked date is written back as yyyy-MM-dd.
 */
package cn.solsarex.android.saas.sales.util

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Calendar
import java.util.Locale

/**
 * 点击后选日期, 选好的日期 (yyyy-MM-dd) 写进文本框
 */
object DateClickListener {

    /**
     * 打开标题为 [title] 的日期选择 (从 [textView] 里的日期开始, 没有时为今天), 选好后写回 [textView]
     */
    @JvmStatic
    fun timeScreenListener(activity: FragmentActivity, title: String?, textView: TextView): View.OnClickListener =
            View.OnClickListener {
                val calendar = TimeUtil.str2Calendar(textView.text.toString())
                // The picker's month is zero-based, hence +1: a picked month value of 2 is written
                // as "03".
                val dialog = DatePickerDialog.newInstance({ _, year, month, day ->
                    textView.text = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day)
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                if (title != null) dialog.setTitle(title)
                // The tag only names this dialog in the activity's fragment manager.
                dialog.show(activity.supportFragmentManager, "DateClickListener")
            }
}
