/*
 * Plays a tutorial video chosen by the integer "type" extra and shows that video's title in the
 * toolbar and on the player controls. Types 0 to 8 map to fixed titles and URLs. Type 9 plays the
 * address passed in the "videoUrl" extra, and every other value falls back to one default video.
 * The player follows the screen's lifecycle: it pauses and resumes with the activity, is released
 * on destroy, and gets the first chance to handle back.
 */
package cn.solsarex.android.saas.sales.ui.module.common

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R

import kotlinx.android.synthetic.main.activity_video_play.*

import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videoplayer.player.VideoView

class VideoPlayActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_play)
        val title: String
        val videoUrl: String
        // A missing "type" extra reads as 0 and plays the first video.
        when (intent.getIntExtra("type", 0)) {
            0 -> {
                title = "多次称重"
                videoUrl = "https://cdn.example/videos/9a76f98e28f504bf10973f5ebaa8062e.mp4"
            }
            1 -> {
                title = "多次去皮"
                videoUrl = "https://cdn.example/videos/5509886871ad5fbd4130cde9bcb41cef.mp4"
            }
            2 -> {
                title = "新增商品"
                videoUrl = "https://cdn.example/videos/3487c45f0c561a9faed9146af379c93f.mp4"
            }
            3 -> {
                title = "胶筐"
                videoUrl = "https://cdn.example/videos/15c552de259d22ba35a4cd47839f2959.mp4"
            }
            4 -> {
                title = "销售开单"
                videoUrl = "https://cdn.example/videos/34c189ec7885482a83450daaf7992213.mp4"
            }
            5 ->{
                title="容大打印机教程视频"
                videoUrl = "https://cdn.example/videos/rongda.mp4"
            }
           6 ->{
                title="优博讯打印机教程视频"
                videoUrl = "https://cdn.example/videos/youboxun.mp4"
            }
            7 ->{
                title="芯烨云打印机教程视频"
                videoUrl = "https://cdn.example/videos/xinye.mp4"
            }
            8 ->{
                title="得实云打印机教程视频"
                videoUrl = "https://cdn.example/videos/deshi.mp4"
            }
            // Type 9 needs the "videoUrl" extra; without it the non-null assertion throws a
            // NullPointerException.
            9->{
                title="视频"
                videoUrl=intent.getStringExtra("videoUrl")!!
            }
            else -> {
                title = "垫付费用"
                videoUrl = "https://cdn.example/videos/5d3b5aaeda9ddb086f15fbc4e674969d.mp4"
            }
        }
        setToolbarTitle(title)
        // The URL and controller are set before start so playback begins with the chosen source
        // and its controls attached.
        player.setUrl(videoUrl)
        val controller = StandardVideoController(this)
        // The default control components show the same title as the toolbar.
        controller.addDefaultControlComponent(title, false)
        player.setVideoController(controller)
        player.start()
    }

    override fun onPause() {
        super.onPause()
        player.pause()
    }

    override fun onResume() {
        super.onResume()
        player.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing in onDestroy frees the player when the screen goes away; pause and resume only
        // suspend it.
        player.release()
    }

    override fun onBackPressed() {
        // When the player handles back itself, the activity stays open; otherwise the normal back
        // behaviour closes it.
        if (!player.onBackPressed()) {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * With a null context, nothing is started.
         */
        fun start(context: Context?, type: Int) {
            val intent = Intent(context, VideoPlayActivity::class.java)
            intent.putExtra("type", type)
            context?.startActivity(intent)
        }

        /**
         * This variant also passes the "videoUrl" extra, which only type 9 reads.
         */
        fun start(context: Context?, type: Int,videoUrl:String="") {
            val intent = Intent(context, VideoPlayActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("videoUrl",videoUrl)
            context?.startActivity(intent)
        }
    }
}
