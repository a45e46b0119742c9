package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * Serializable, so every field type must also be Serializable for Java serialization to succeed.
 */
class UserInfo : Serializable {
//    user_id	string	用户id
//    name	string	姓名
//    phone	string	手机号码
//    company_id	string	公司id
//    shop_id	string	商铺id
//    role_id	string	角色id
//    shop_name	string	商铺名称
//    auth	string	token 登录授权码，需要缓存在app本地
//    company_name	string	公司名称
//    company_address	string	公司地址
//    company_tel	string	公司电话
//    company_face	string	公司logo地址
//    role_name	string	角色名称
//    is_master	string	是否是管理员(1=管理员,0=员工)
//    is_change_password	string	是否要修改密码 1=是 0=否

    var user_id: String? = null
    var name: String? = null
    var phone: String? = null
    var company_id: String? = null //租户 ID
    var shop_id: String? = null //客户 ID
    var shop_name: String? = null //客户名字
    var role_id: String? = null //角色id
    var auth: String? = null
    var company_name: String? = null
    var company_address: String? = null
    var company_tel: String? = null
    var company_face: String? = null
    var role_name: String? = null
    /**
     * Compare as the strings "1" or "0", not as numbers.
     */
    var is_master: String? = null
    var is_change_password:String? = null

    /**
     * 账户多企业支持
     */
    var company_list:ArrayList<EnterpriseEntity>? = null
}
