/*
 * Reacts to a shop-details response. When the shop has an address, it offers a dialog to use that
 * address as the default delivery address. After that, the fragment's city dialog is shown in
 * every case.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.ShopDetail
import cn.solsarex.android.saas.sales.ui.view.dialog.ShopSetDefaultAddressDialog
import cn.solsarex.android.saas.sales.util.HttpObserver

class ShopInfoObserver(
    private val fragment: CarServiceDeliverFragment
): HttpObserver<ShopDetail?>() {
    override fun onSucceed(t: ShopDetail?) {
        if (!t?.address.isNullOrEmpty()) {
            val dialog = ShopSetDefaultAddressDialog.newInstance(t)
            dialog.setRightListener(object: ShopSetDefaultAddressDialog.RightListener {
                override fun onClick() {
                    // Without a stored city id, the host activity's city dialog opens first and
                    // this dialog stays open.
                    if (SpUtils.getString("sp_car_city_id").isNullOrEmpty()) {
                        (fragment.activity as CarServiceHomeActivity).showSelectCityDialog()
                    } else {
                        fragment.selectAddressPosition = 0
                        // Opens the address picker prefilled with the shop's address, contact name
                        // and phone.
                        AddressSelectActivity.start(
                            fragment.activity,
                            fragment.cityId,
                            fragment.cityName,
                            false,
                            0,
                            true,
                            t?.address,
                            t?.charge_user_name,
                            t?.tel
                        )
                        dialog.dismiss()
                    }
                }
            })
            dialog.show(fragment.childFragmentManager, "shopSetAddress")
        }
        // This also runs when the response or its address is null or empty.
        fragment.showSelectCityDialog()
    }
}
