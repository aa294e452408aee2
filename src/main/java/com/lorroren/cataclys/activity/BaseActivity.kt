/*
 * Gives subclasses a fixed startup order: onCreate inflates the view binding, sets its root as
 * content, then calls initView and initData, so both may use binding.
 */
package com.lorroren.cataclys.activity

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {

    /**
     * Assigned in onCreate, so reading it before then throws.
     */
    protected lateinit var binding: VB

    protected abstract fun inflateBinding(inflater: LayoutInflater): VB

    protected abstract fun initView()

    protected abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflateBinding(layoutInflater)
        // root view of the binding
        setContentView(binding.root)
        initView()
        initData()
    }

}
