/*
 * Fixes the element type of ListData to OwnerSettingEntity.
 */
package cn.solsarex.android.saas.sales.entity

class OwnerSettingListEntity : ListData<OwnerSettingEntity>()
