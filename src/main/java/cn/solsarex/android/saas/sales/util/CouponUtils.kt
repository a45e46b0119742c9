/*
 * Chooses a set of coupons for an order amount and computes the saving those coupons give.
 * getBestCoupons sorts coupons into four groups: type "0" is cash and any other type is a
 * discount, and is_overlying "0" means a coupon is used alone while anything else means it stacks.
 * It computes one candidate saving per group and returns the coupons behind the largest.
 * getDiscountAmount takes a chosen list, treats every coupon as having the first one's type and
 * is_overlying, and caps the saving so at least 0.01 remains to pay. A discount value is in
 * tenths: 8 means paying 80%.
 */
package cn.solsarex.android.saas.sales.util

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.ServiceCoupon

object CouponUtils {
    //单张现金券
    //最小整数倍现金券
    //单折券
    //最大数整数折券
    //优惠最大
    fun getBestCoupons(amount: Double, couponList: List<ServiceCoupon>): List<ServiceCoupon> {
        // Amounts of 0.01 or less return an empty list.
        if (couponList.isEmpty() || amount <= 0.01) {
            return ArrayList()
        }
        val cashCouponList = ArrayList<ServiceCoupon>()
        val cashCouponNotList = ArrayList<ServiceCoupon>()
        val discountCouponList = ArrayList<ServiceCoupon>()
        val discountCouponNotList = ArrayList<ServiceCoupon>()
        for (couponItem in couponList) {
            if (couponItem.type == "0") {
                //现金券
                if (couponItem.is_overlying == "0") {
                    //可单张使用
                    cashCouponList.add(couponItem)
                } else {
                    //不可单张使用
                    cashCouponNotList.add(couponItem)
                }
            } else {
                //折扣券
                if (couponItem.is_overlying == "0") {
                    //可单张使用
                    discountCouponList.add(couponItem)
                } else {
                    //不可单张使用
                    discountCouponNotList.add(couponItem)
                }
            }
        }
        var singleCash: ServiceCoupon? = null
        for (itemCash in cashCouponList) {
            if (singleCash != null) {
                val v1 = NumberUtils.toDouble(itemCash.value)
                val v2 = NumberUtils.toDouble(singleCash.value)
                // While the current best is below the amount, a larger coupon replaces it. Once
                // the best is above the amount, a smaller coupon that still covers the amount
                // replaces it. For amount 50, the sequence 30, 60, 55, 40 ends at 55, and a best
                // exactly equal to the amount is never replaced.
                if (v2 < amount && v1 > v2 || v2 > amount && v1 >= amount && v1 < v2) {
                    singleCash = itemCash
                }
            } else {
                singleCash = itemCash
            }
        }
        // Coupons are added smallest first until the sum reaches the amount, including the
        // crossing coupon. Amount 25 with 10, 10, 10 uses all three, summing 30.
        cashCouponNotList.sortBy { cashItem -> NumberUtils.toDouble(cashItem.value) }
        var sum = 0.0
        val minItegetCash: MutableList<ServiceCoupon> = ArrayList()
        for (itemCash in cashCouponNotList) {
            minItegetCash.add(itemCash)
            sum += NumberUtils.toDouble(itemCash.value)
            if (sum >= amount) {
                break
            }
        }
        var discount: ServiceCoupon? = null
        for (itemDiscount in discountCouponList) {
            if (discount != null) {
                val v1 = NumberUtils.toDouble(itemDiscount.value)
                val v2 = NumberUtils.toDouble(discount.value)
                // A lower value is a deeper discount, so 7 beats 9.
                if (v1 < v2) {
                    discount = itemDiscount
                }
            } else {
                discount = itemDiscount
            }
        }
        val singleCashAmount = NumberUtils.toDouble(singleCash?.value)
        val integetCashAmount = sum
        var singleDiscountAmount = 0.0
        if (discount != null) {
            // An amount of 200 with value 8 gives 200 * (1 - 0.8) = 40.
            singleDiscountAmount = amount * (1 - NumberUtils.toDouble(discount.value) / 10)
        }
        var integetDiscountAmount = 0.0
        if (discountCouponNotList.isNotEmpty()) {
            var discountSum = 1.0
            for (itemDiscount in discountCouponNotList) {
                // Stacking discounts multiply, so 9 and 8 give 0.72, and an amount of 100 saves
                // 28.
                discountSum *= NumberUtils.toDouble(itemDiscount.value) / 10
            }
            integetDiscountAmount = amount * (1 - discountSum)
        }
        // The comparisons are strict, so on a tie the earlier type wins, and type 1 is kept when
        // every saving is 0. The cash sum is compared uncapped, so 10, 10, 10 against an amount of
        // 25 counts as 30.
        var maxType = 1 //1，单张现金券
        var maxAmount = singleCashAmount
        if (integetCashAmount > maxAmount) {
            maxAmount = integetCashAmount
            maxType = 2 //2，最小整数倍现金券
        }
        if (singleDiscountAmount > maxAmount) {
            maxAmount = singleDiscountAmount
            maxType = 3 //3，单张折扣券
        }
        if (integetDiscountAmount > maxAmount) {
            maxType = 4 //4，最大整数倍折扣券
        }
        val result = ArrayList<ServiceCoupon>()
        if (maxType == 1) {
            if (singleCash != null) {
                result.add(singleCash)
            }
        } else if (maxType == 2) {
            result.addAll(minItegetCash)
        } else if (maxType == 3) {
            if (discount != null) {
                result.add(discount)
            }
        } else {
            result.addAll(discountCouponNotList)
        }
        return result
    }

    /**
     * With is_overlying "0" only the first coupon's value is used, even when the list holds more
     * coupons.
     */
    fun getDiscountAmount(orderAmount: Double, couponList: List<ServiceCoupon>): Double {
        if (couponList.isEmpty() || orderAmount <= 0.01) {
            return 0.0
        }
        val itemOne = couponList[0]
        var integetAmount = 0.0
        if (itemOne.type == "0") {
            if (itemOne.is_overlying == "0") { //只能取最优一张
                integetAmount = NumberUtils.toDouble(itemOne.value)
            } else { //可复用，相加
                for (couponItem in couponList) {
                    integetAmount += NumberUtils.toDouble(couponItem.value)
                }
            }
        } else {
            if (itemOne.is_overlying == "0") { //只能取最优一张
                integetAmount = orderAmount * (1 - NumberUtils.toDouble(itemOne.value) / 10)
            } else { //可复用，相乘
                var integetRate = 1.0
                for (couponItem in couponList) {
                    integetRate *= NumberUtils.toDouble(couponItem.value) / 10
                }
                integetAmount = orderAmount * (1 - integetRate)
            }
        }
        // When the saving leaves 0.01 or less to pay, it is capped at orderAmount - 0.01. For
        // example, an order of 100 with a saving of 100 returns 99.99.
        return if (orderAmount - integetAmount > 0.01) {
            integetAmount
        } else {
            orderAmount - 0.01
        }
    }
}
