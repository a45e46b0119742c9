/*
 * Input box state: two flags starting false, plus optional label and unit.
 */
package cn.solsarex.android.saas.sales.entity

// 是否有激活的标识
class SellInputBox{
    var active:Boolean = false
    // 是否是禁用状态
    var disable :Boolean = false
    // 待填写的标签
    var label:String? = null
    //下方提示单位
    var unit:String? = null
}
