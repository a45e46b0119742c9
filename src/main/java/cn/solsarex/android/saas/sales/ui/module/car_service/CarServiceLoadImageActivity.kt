/*
 * Shows a grid of loading and unloading photos passed in as a list of path strings, and opens a
 * full-screen preview when one is tapped. Empty strings may appear in the list. They are left out
 * of the preview list, so a tapped grid position is converted into an index among the non-empty
 * entries.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.SpacesItemDecoration
import cn.solsarex.android.saas.sales.ui.widget.CarServiceLoadImageAdapter
import cn.solsarex.android.saas.sales.util.engine.GlideEngine

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import java.util.ArrayList

class CarServiceLoadImageActivity : ToolbarActivity() {
    companion object {
        fun start(context: Activity?, imgList: ArrayList<String>?) {
            // A null context returns without starting anything.
            context ?: return
            Intent(context, CarServiceLoadImageActivity::class.java).apply {
                putExtra("imgList", imgList)
                context?.startActivity(this)
            }

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_service_load_image)
        initView()
    }
    
    private fun initView() {
        setToolbarTitle("装卸照片")
        // A null list is allowed, and each use below guards against it.
        val imgList = intent.getSerializableExtra("imgList") as ArrayList<String>?

        findViewById<RecyclerView>(R.id.rcy_load_img).apply {
            layoutManager = GridLayoutManager(this@CarServiceLoadImageActivity, 3)
            // The spacing assumes three columns, matching the grid layout manager above.
            addItemDecoration(SpacesItemDecoration(3, SizeUtils.dp2px(16f), false))
            val adapter = CarServiceLoadImageAdapter(imgList).apply {
                setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {

                        // The preview list is rebuilt on each tap from the non-empty paths only.
                        val selectList = ArrayList<LocalMedia>()
                        imgList?.forEach {
                            if (it.isNotEmpty()) {
                                val localMedia = LocalMedia().apply {
                                    path = it
                                }
                                selectList.add(localMedia)
                            }
                        }

                        // Counts the non-empty paths before the tapped one. For example, a list of
                        // "a", "", "b" tapped at position 2 gives 1, which is "b" in the preview
                        // list of "a" and "b".
                        val previewPosition = imgList?.take(position)?.count { it.isNotEmpty() } ?: 0
                        // A tap on an empty entry at the end yields an index equal to the list
                        // size, so no preview opens.
                        if (previewPosition < selectList.size) {
                            PictureSelector.create(this@CarServiceLoadImageActivity)
                                .openPreview()
                                .setImageEngine(GlideEngine.createGlideEngine())
                                .startActivityPreview(previewPosition,false, selectList)
                        }
                    }

                })
            }
            this.adapter = adapter

        }
    }
}
