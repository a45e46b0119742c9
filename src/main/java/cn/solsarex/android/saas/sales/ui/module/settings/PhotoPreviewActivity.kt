/*
 * Shows a swipeable set of images, given as integer ids, starting at a chosen page, with the
 * toolbar title tracking the page as "n/total". start packs the list and start index into the
 * intent; onCreate builds the pager first, then fills its list from those extras.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.viewpager.widget.ViewPager

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.widget.PhotoPreviewAdapter

class PhotoPreviewActivity : ToolbarActivity() {

    private var photoPreAdapter: PhotoPreviewAdapter? = null
    private var initPosition: Int = 0
    private var imageEntityList: ArrayList<Int> = ArrayList()

    companion object {
        // The list goes under "imgList" and the index under "position"; getData reads the same
        // keys.
        fun start(context: Activity, position: Int, imgList: ArrayList<Int>) {
            val intent = Intent(context, PhotoPreviewActivity::class.java)
            intent.putIntegerArrayListExtra("imgList", imgList)
            intent.putExtra("position", position)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_photo_preview)
        initView()
        getData()
    }

    private fun initView() {
        // The adapter holds imageEntityList itself, so getData fills this same list by clearing
        // and adding instead of replacing it.
        photoPreAdapter = PhotoPreviewAdapter(this, imageEntityList)
        findViewById<ViewPager>(R.id.vp_pager).adapter = photoPreAdapter
        findViewById<ViewPager>(R.id.vp_pager)
                .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                    override fun onPageScrolled(
                            p0: Int,
                            p1: Float,
                            p2: Int
                    ) {
                    }

                    // The title is one-based: index 2 of 5 images shows "3/5".
                    override fun onPageSelected(position: Int) {
                        initPosition = position
                        setToolbarTitle(String.format("%s/%s", initPosition + 1, imageEntityList.size))

                    }

                    override fun onPageScrollStateChanged(p0: Int) {
                    }

                })

    }

    private fun getData() {
        val imgList = intent.getIntegerArrayListExtra("imgList") as ArrayList<Int>
        imageEntityList.clear()
        imageEntityList.addAll(imgList)
        initPosition = intent.getIntExtra("position", 0)
        // The adapter is notified before currentItem is set, so the pages exist when the pager
        // moves; a missing "position" extra starts at 0.
        photoPreAdapter?.notifyDataSetChanged()
        findViewById<ViewPager>(R.id.vp_pager).currentItem = initPosition
        setToolbarTitle(String.format("%s/%s", initPosition + 1, imageEntityList.size))

    }

}
