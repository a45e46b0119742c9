/*
 * Puts the home ad from an AdManageEntity onto one of two home screens once the request succeeds.
 * The private primary constructor is reached only through the two public ones, and each passes one
 * non-null activity, so exactly one of homeActivity and newActivity is set. onSucceed uses that to
 * pick a branch. Both branches show the image only when state is "0" and make it clickable only
 * when link is non-empty.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import android.view.View
import android.widget.ImageView
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AdManageEntity
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils

/**
 * Shows the home ad on HomeActivity or, through the second constructor, on HomeNewActivity.
 */
@Suppress("DEPRECATION")
class AdManageObserver private constructor(private val homeActivity: HomeActivity?, private val newActivity: HomeNewActivity?)
    : HttpObserver<AdManageEntity>(){

    constructor(homeActivity: HomeActivity) : this(homeActivity, null)

    constructor(activity: HomeNewActivity) : this(null, activity)

    /** The HomeNewActivity this observer was made for (AdManageClickListener records clicks on it). */
    val activity: HomeNewActivity
        get() = newActivity!!

    /**
     * When newActivity is null, homeActivity was set by the first constructor, so the !! at the
     * next step cannot fail.
     */
    override fun onSucceed(t: AdManageEntity?) {
        if (newActivity != null) {
            onSucceedNew(t)
            return
        }
        val homeActivity = homeActivity!!
        t?.run {
            // Any state other than "0", including null, hides the view, yet the image at img_url
            // is still loaded into it.
            homeActivity.findViewById<ImageView>(R.id.img_ad).visibility = if (state == "0") View.VISIBLE else View.GONE
            ImageLoader.getInstance().with(homeActivity).load(t.img_url).into(homeActivity.findViewById<ImageView>(R.id.img_ad))
            if (!link.isNullOrEmpty()){
                homeActivity.findViewById<ImageView>(R.id.img_ad).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The click is recorded with the ad's id and place before the link opens
                        // with the shared header params. A null link or name is passed as an empty
                        // string.
                        homeActivity.recordAdClickNum(id,place)
                        ScanPayApplyActivity.start(homeActivity, R.style.AppTheme,link?:"",HttpUtils.headParams,name?:"",1)
                    }

                })
            }

        }
    }

    /**
     * Mirrors the HomeActivity branch, but the click goes to AdManageClickListener, which gets
     * this observer to reach the activity. A null entity leaves the view untouched.
     */
    private fun onSucceedNew(t: AdManageEntity?) {
        if(t != null){

            activity.findViewById<ImageView>(R.id.img_ad).visibility = if (t!!.state == "0") View.VISIBLE else View.GONE
            ImageLoader.getInstance().with(activity).load(t!!.img_url).into(activity.findViewById(R.id.img_ad))

            if (!t!!.link.isNullOrEmpty()) {
                val iconImageView = activity.findViewById<ImageView>(R.id.img_ad)
                iconImageView.setOnClickListener(AdManageClickListener(t!!,this))
            }
        }

    }
}
