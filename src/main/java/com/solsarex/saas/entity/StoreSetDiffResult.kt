/*
 * Response carrying the ID of the created difference record, nullable.
 */
package com.solsarex.saas.entity

data class StoreSetDiffResult(
        /**
         * 差异ID
         */
        var diff_id: String? = null
)
