/*
 * Hosts a CommonWebFragment in the framelayout container and hands it the url string extra from
 * the launching intent.
 */
package com.velratix.oubin.web

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.velratix.kwy.web.R
import com.velratix.oubin.CommonWebFragment

class CommonWebAct : AppCompatActivity() {

    var fragment : CommonWebFragment ?= null
    var frameLayout: FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_web)

        frameLayout = findViewById(R.id.framelayout)


        fragment = CommonWebFragment()
        // A missing url extra passes null to setUrl.
        fragment?.setUrl(intent.getStringExtra("url"))

        val transaction = supportFragmentManager.beginTransaction()
        // replace removes any fragment already in the container before adding this one, and commit
        // only schedules the change.
        transaction.replace(R.id.framelayout,fragment!!)
        transaction.commit()

        val transaction2 = supportFragmentManager.beginTransaction()
        transaction2.replace(R.id.framelayout,fragment!!)
        transaction2.commit()


    }
}
