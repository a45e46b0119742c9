/*
 * On any touch, focuses the field and puts the cursor at the end. Returning false lets normal
 * touch handling continue.
 */
package cn.solsarex.android.saas.sales.util

import android.view.MotionEvent
import android.view.View
import android.widget.EditText

class EditTextTouchListener(private val et: EditText) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        et.requestFocus()
        et.run { setSelection(text.length) }
        return false
    }
}
