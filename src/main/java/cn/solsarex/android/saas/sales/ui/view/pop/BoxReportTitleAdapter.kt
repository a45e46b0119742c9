package cn.solsarex.android.saas.sales.ui.view.pop

/**
 * Title rows of the box report switch pop; the title shown now is highlighted.
 */
class BoxReportTitleAdapter(data: MutableList<String>?) : CommonStringAdapter(data) {

    fun setTitle(title: String?) {
        setString(title)
    }
}
