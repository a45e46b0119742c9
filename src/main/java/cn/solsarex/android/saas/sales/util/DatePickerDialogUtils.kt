/*
 * Opens the material date picker from a support fragment manager, a FragmentActivity or a platform
 * FragmentManager, and every overload ends in the first one. Each date string goes through parse,
 * which gives a Calendar or null. A null start date falls back to today, and a null bound is
 * simply not set, so unparsable text is treated the same as blank text.
 */
package cn.solsarex.android.saas.sales.util

import android.app.Fragment
import android.app.FragmentManager
import androidx.fragment.app.FragmentActivity
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Shows the date picker (the listener is usually an ui.listener.OnDateSetListener) opened on [date] ("yyyy-MM-dd", today when blank). A non-blank maxDate or
 * minDate bounds the dates that can be picked.
 */
object DatePickerDialogUtils {

    @JvmOverloads
    fun show(fragmentManager: androidx.fragment.app.FragmentManager?, listener: DatePickerDialog.OnDateSetListener, date: String? = null,
             maxDate: String? = null, minDate: String? = null) {
        // A null manager, which can also come from a null activity in the overload below, makes
        // the call a silent no-op.
        if (fragmentManager == null) return
        val calendar = parse(date) ?: Calendar.getInstance()
        // Only the year, month and day are taken from the parsed calendar, so any time of day is
        // dropped.
        val dialog = DatePickerDialog.newInstance(listener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        parse(maxDate)?.let { dialog.setMaxDate(it) }
        parse(minDate)?.let { dialog.setMinDate(it) }
        dialog.show(fragmentManager, "DatePickerDialog")
    }

    @JvmOverloads
    fun show(activity: FragmentActivity?, listener: DatePickerDialog.OnDateSetListener, date: String? = null,
             maxDate: String? = null, minDate: String? = null) {
        show(activity?.supportFragmentManager, listener, date, maxDate, minDate)
    }

    /**
     * An Activity's platform fragment manager: the picker is shown on the activity that hosts it.
     */
    @JvmOverloads
    fun show(fragmentManager: FragmentManager, listener: DatePickerDialog.OnDateSetListener, date: String? = null,
             maxDate: String? = null, minDate: String? = null) {
        // A throwaway platform fragment is added only to find the hosting activity. Because the
        // commit is synchronous, probe.activity can be read on the very next line.
        val probe = Fragment()
        fragmentManager.beginTransaction().add(probe, "DatePickerHost").commitNowAllowingStateLoss()
        val activity = probe.activity
        // The probe is removed straight away, also synchronously, so no extra fragment stays
        // attached to the host.
        fragmentManager.beginTransaction().remove(probe).commitNowAllowingStateLoss()
        // If the host is not a FragmentActivity, nothing is shown.
        if (activity is FragmentActivity) show(activity, listener, date, maxDate, minDate)
    }

    private fun parse(date: String?): Calendar? {
        if (date.isNullOrBlank()) return null
        return try {
            // A new formatter is made on each call, using the device locale. It is lenient by
            // default, so an out-of-range month such as 13 rolls over into the next year instead
            // of failing.
            val parsed = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date.trim()) ?: return null
            Calendar.getInstance().apply { time = parsed }
        } catch (e: Exception) {
            null
        }
    }
}
