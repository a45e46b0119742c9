/*
 * Pairs a note with an image list; both start null, so image needs a check before iterating.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class NoteAndImageEntity : Serializable {
    var note: String? = null
    var image: ArrayList<UploadImageEntity>? = null
}
