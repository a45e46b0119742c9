/*
 * Singleton OnTimeSelectListener for the pickerview date picker; the picked date and view are
 * ignored.
 */
package cn.solsarex.android.saas.sales.ui.module.wallet.authentication

import android.view.View

import com.bigkoo.pickerview.listener.OnTimeSelectListener

import java.util.Date

object DateSelectListener : OnTimeSelectListener {
    override fun onTimeSelect(date: Date?, v: View?) {

    }
}
