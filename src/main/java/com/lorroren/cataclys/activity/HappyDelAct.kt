package com.lorroren.cataclys.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.load.o00OO0O0.o0o0O0oo.o00O0o0O_2
import com.bumptech.glide.load.o00OO0O0.o0o0O0oo.o00OooO0
import com.bumptech.glide.o0OOOoo0_2
import com.lorroren.cataclys.StringDecoder
import com.lorroren.cataclys.databinding.HappyDelBinding

class HappyDelAct : AppCompatActivity() {

    var binding: HappyDelBinding? = null
        private set

    companion object {
        private fun onCloseClick(actHappy: HappyDelAct, view: View) {
            actHappy.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HappyDelBinding.inflate(layoutInflater)
        setContentView(binding?.oOoO0ooo())

        // 显式关闭按钮的 click 回调
        binding?.ivClose?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                Companion.onCloseClick(this@HappyDelAct, view)
            }
        })

        // 获取传递过来的
        val title = intent.getStringExtra(StringDecoder.decode(""))
        val imageUrl = intent.getStringExtra(StringDecoder.decode(""))
        val content = intent.getStringExtra(StringDecoder.decode(""))

        // 初始化组件
        binding?.tvTitle?.setText(title)
        binding?.tvContent?.setText(content)
        o0OOOoo0_2.o0OO0o0(this).ooOooOO(imageUrl).OOO000O(o00O0o0O_2(), o00OooO0(20)).ooooO0o(binding!!.ivImage!!)
    }
}
