/*
 * Fills read-card rows from ReadCardBean. The format strings are read once in init, and
 * create_time and lose_time are parsed with a yy-MM-dd HH:mm:ss pattern. The state code sets the
 * row background and the date text: "3" and "7" show the rounded-up day count, "5" shows the end
 * date, and "9" starts a countdown timer instead.
 */
package com.rallatec.cartoon.mankan.module.personal.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dl7.recycler.adapter.BaseQuickAdapter
import com.dl7.recycler.adapter.BaseViewHolder
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.common.view.countdownview.CountdownView
import com.rallatec.cartoon.mankan.module.personal.bean.ReadCardBean
import java.text.SimpleDateFormat

class ReadCardsAdapter(val context: Context, data: MutableList<ReadCardBean>) : BaseQuickAdapter<ReadCardBean>(context, data) {
    val idFormat: String
    val expiredDateF: String
    val usingTxt: String
    /**
     * A single formatter is shared across all binds. A time string that does not match the pattern
     * makes parse throw ParseException.
     */
    val dateFormat=SimpleDateFormat("yy-MM-dd HH:mm:ss")
    init {
        val resources = context.resources
        idFormat = resources.getString(R.string.id_format)
        expiredDateF = resources.getString(R.string.expired_format)
        usingTxt = resources.getString(R.string.using_time_format)
    }
    override fun attachLayoutRes(): Int =R.layout.read_card_item

    override fun convert(holder: BaseViewHolder?, item: ReadCardBean?, position: Int) {
        holder?.let {
            val id = it.getView<TextView>(R.id.cardId)
            val date = it.getView<TextView>(R.id.expire_date)
            val time = it.getView<CountdownView>(R.id.time)
            // Each bind first puts a recycled row back to its default: date shown, timer hidden,
            // and any countdown from the previous item stopped.
            date.visibility=View.VISIBLE
            time.visibility=View.GONE
            time.stop()
            val container = it.getView<LinearLayout>(R.id.container)
            item?.let {item->
                id.text = String.format(idFormat, item.id)
                val endTime= dateFormat.parse(item.lose_time).time
                val initTime= dateFormat.parse(item.create_time).time
                // Number of days between creation and expiry, rounded up
                val duration=(endTime-initTime+ 24 * 60 * 60 * 1000 - 1) / (24 * 60 * 60 * 1000)
                when (item.state) {
                    "3" -> {
                        container.setBackgroundResource(R.mipmap.ic_past)
                        date.text = String.format(expiredDateF, duration)
                    }
                    "5" -> {
                        container.setBackgroundResource(R.mipmap.ic_employ)
                        // Shows the first ten characters of end_time. It is null-safe but throws
                        // on strings shorter than ten.
                        val dt = item.end_time?.substring(0, 10)
                        date.text = dt
                    }
                    "7" -> {
                        date.text = String.format(expiredDateF,duration)
                        container.setBackgroundResource(R.mipmap.ic_unused)
                    }
                    "9" -> {
                        container.setBackgroundResource(R.mipmap.ic_in_use)
                        time.visibility = View.VISIBLE
                        date.text = usingTxt
                        // down_time is read as seconds and converted to milliseconds, so "90"
                        // starts a 90,000 ms countdown. A non-numeric value throws
                        // NumberFormatException.
                        val downTime = 1000 * item.down_time.toLong()
                        time.start(downTime)
                        time.setNeedStopWhenDetach(true)
                    }
                }
            }
        }
    }
}
