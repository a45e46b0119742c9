package cn.solsarex.android.saas.sales.ui.module.home

/**
 * Runnable that, when run, asks the home activity to request the open-file state again.
 */
class RequestOpenRunnable(private val observer: HomeNewActivityRequestOpenObserver) : Runnable {

    override fun run() {
        observer.activity.requestOpenFileState()
    }
}
