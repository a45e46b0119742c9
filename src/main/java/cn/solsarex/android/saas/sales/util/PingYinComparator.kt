/*
 * Sorts contacts that have a pinyin starting with a letter before all others, and sorts each group
 * by uppercased pinyin.
 */
package cn.solsarex.android.saas.sales.util

import cn.solsarex.android.saas.sales.ui.view.contact_list.entity.Contact

/**
 * 联系人按拼音排序; 拼音不以字母开头 (#) 的在最后
 */
class PingYinComparator : Comparator<Contact> {
    override fun compare(o1: Contact?, o2: Contact?): Int {
        val p1 = o1?.pinyin.orEmpty().uppercase()
        val p2 = o2?.pinyin.orEmpty().uppercase()
        // A null contact or an empty pinyin counts as not starting with a letter, so it sorts to
        // the end.
        val l1 = p1.firstOrNull()?.let { it in 'A'..'Z' } ?: false
        val l2 = p2.firstOrNull()?.let { it in 'A'..'Z' } ?: false
        if (l1 != l2) return if (l1) -1 else 1
        // Inside each group this is plain string order, so "#" and digits compare by character
        // code.
        return p1.compareTo(p2)
    }
}
