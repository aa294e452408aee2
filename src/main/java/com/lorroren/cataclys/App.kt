package com.lorroren.cataclys

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$arouter`

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        ARouter.init(this)
        // ARouter finds no route table where dex files can't be scanned; its own group is added by hand
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$arouter`())
    }

}
