/*
 * Shows a title, text and rounded image passed in through the launching intent's extras, with a
 * close button that finishes the activity.
 */
package com.lorroren.cataclys.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorroren.cataclys.StringDecoder
import com.lorroren.cataclys.databinding.HappyDelBinding

class HappyDelAct : AppCompatActivity() {

    /**
     * Set once in onCreate and read-only from outside the class.
     */
    var binding: HappyDelBinding? = null
        private set

    companion object {
        private fun onCloseClick(activity: HappyDelAct, view: View) {
            activity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HappyDelBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        // 显式关闭按钮的 click 回调
        binding?.ivClose?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Routes the click to the companion helper, which only finishes this activity.
                Companion.onCloseClick(this@HappyDelAct, view)
            }
        })

        // 获取传递过来的
        val title = intent.getStringExtra(StringDecoder.decode(""))
        // Each key comes from StringDecoder.decode, so whoever builds the intent must use the same
        // keys.
        val imageUrl = intent.getStringExtra(StringDecoder.decode(""))
        val content = intent.getStringExtra(StringDecoder.decode(""))

        // 初始化组件
        binding?.tvTitle?.setText(title)
        binding?.tvContent?.setText(content)
        // CenterCrop runs before RoundedCorners, so the image is first cropped to fill the view
        // and then given corners with a radius of 20 pixels.
        Glide.with(this).load(imageUrl).transform(CenterCrop(), RoundedCorners(20)).into(binding!!.ivImage!!)
    }
}
