/*
 * Turns each change of a three-column day, hour and minute picker into two strings, written back
 * through shared Ref holders: a display label in selectText and a request value in orderTime. The
 * caller keeps the same Ref objects and reads their element after the picker moves. options2Items
 * must be indexed by day then hour, and options3Items by day, hour, then minute, using the same
 * positions the picker reports.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.util.TimeUtil

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener

import java.util.ArrayList

import kotlin.jvm.internal.Ref

class CarServiceDeliverDateListener(
    private val selectText: Ref.ObjectRef<String>,
    private val orderTime: Ref.ObjectRef<String>,
    private val options2Items: ArrayList<*>,
    private val options3Items: ArrayList<*>,
) : OnOptionsSelectChangeListener {

    override fun onOptionsSelectChanged(options1: Int, option2: Int, options3: Int) {

        // The first day with the first hour is the immediate choice, stored as orderTime "0"
        // instead of a date and time.
        if (options1 == 0 && option2 == 0) {
            selectText.element = "用车时间："+ "现在用车"
            orderTime.element = "0"
        } else {
            var time = ""
            var day = ""

            // Day column 0 reaches here only with a later hour, so it falls to the else branch and
            // is labelled as today.
            when(options1) {
                1 -> {
                    time = TimeUtil.getOldDate(1, "yyyy-MM-dd")
                    day = "明天"
                }
                2 -> {
                    time = TimeUtil.getOldDate(2, "yyyy-MM-dd")
                    day = "后天"
                }
                else -> {
                    time = TimeUtil.getDate()
                    day = "今天"
                }
            }
            // The hour suffix is stripped and single digits are zero-padded. For example, options1
            // = 1, hour "9点" and minute "5分" give orderTime equal to the getOldDate(1) date
            // followed by " 09:05".
            val opt2Text = ((options2Items[options1] as java.util.ArrayList<*>)[option2] as String).replace("点", "")
            var hour = opt2Text
            if (NumberUtils.toInt(hour) < 10) hour = "0$hour"

            var minutes = ((options3Items[options1] as List<*>)[option2] as List<*>)[options3] as String
            minutes = minutes.replace("分", "")
            var minute = minutes
            if (NumberUtils.toInt(minute) < 10) minute = "0$minute"

            orderTime.element = "$time $hour:$minute"
            selectText.element = "用车时间：$day$hour:$minute"
        }
    }
}
