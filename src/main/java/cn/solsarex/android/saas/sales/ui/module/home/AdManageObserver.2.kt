package cn.solsarex.android.saas.sales.ui.module.home

import android.view.View
import android.widget.ImageView

import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AdManageEntity
import cn.solsarex.android.saas.sales.util.HttpObserver

class AdManageObserver(val activity: HomeNewActivity) : HttpObserver<AdManageEntity>() {

    override fun onSucceed(t: AdManageEntity?) {
        if(t != null){

            // The image is shown only when state is "0". For any other state it is hidden, but it
            // still loads.
            activity.findViewById<ImageView>(R.id.img_ad).visibility = if (t!!.state == "0") View.VISIBLE else View.GONE
            ImageLoader.getInstance().with(activity).load(t!!.img_url).into(activity.findViewById(R.id.img_ad))

            // Without a link, no click handler is set here.
            if (!t!!.link.isNullOrEmpty()) {
                val iconImageView = activity.findViewById<ImageView>(R.id.img_ad)
                iconImageView.setOnClickListener(AdManageClickListener(t!!,this))
            }
        }

    }

}
