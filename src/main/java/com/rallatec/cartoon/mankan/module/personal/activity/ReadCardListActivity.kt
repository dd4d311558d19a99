/*
 * Opens a screen that shows a ReadCardsFragment under the tag "tt", using BaseActivity's
 * showFragment, and titles it as the read-card history. start() adds no flags, so it expects a
 * context that can start activities by itself.
 */
package com.rallatec.cartoon.mankan.module.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity
import com.rallatec.cartoon.mankan.module.personal.fragment.ReadCardsFragment

class ReadCardListActivity : BaseActivity() {
    companion object {
        fun start(context: Context){
            val intent= Intent(context,ReadCardListActivity::class.java)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_card_list)
        val fragment=ReadCardsFragment()
        showFragment(fragment,"tt")
        setTitle(R.string.read_card_history)
    }
}
