/*
 * Callbacks to delete, add or view an image, addressed by parent and image position.
 */
package cn.solsarex.android.saas.sales.ui.view

interface OnItemChildImageClickListener {
    fun onDeleteImage(parentPosition:Int,position: Int)
    fun onAddImage(parentPosition:Int)
    fun onLookImage(parentPosition:Int,position: Int)
}
