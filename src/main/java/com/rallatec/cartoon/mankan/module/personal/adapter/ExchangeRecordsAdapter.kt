/*
 * Fills exchange-record rows from ExchangeRecordItem. The type field picks the layout of each row:
 * type 1 shows only a diamond gain, and type 2 shows coins gained and diamonds spent.
 */
package com.rallatec.cartoon.mankan.module.personal.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.dl7.recycler.adapter.BaseQuickAdapter
import com.dl7.recycler.adapter.BaseViewHolder
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.module.personal.bean.ExchangeRecordItem

class ExchangeRecordsAdapter(val context: Context,data:MutableList<ExchangeRecordItem>):BaseQuickAdapter<ExchangeRecordItem>(context,data){

    override fun attachLayoutRes(): Int=R.layout.exchange_record_item

    override fun convert(holder: BaseViewHolder?, item: ExchangeRecordItem?, position: Int) {
        holder?.apply {
            val typeView= getView<TextView>(R.id.type)
            val diamondView = getView<TextView>(R.id.diamonds)
            val goldView = getView<TextView>(R.id.coin)
            val timeView= getView<TextView>(R.id.time)
            // Rows are recycled, and a type 1 row hides the coin view. Its visibility must be
            // reset before each bind, or a reused row would stay without its coin.
            goldView.visibility = View.VISIBLE
            item?.let {
                // Keeps the first ten characters of create_time. A shorter non-null string throws
                // StringIndexOutOfBoundsException.
                val time = it.create_time?.substring(0, 10)
                timeView.text=time
                // A null type gives null, which matches no branch. A non-numeric string throws
                // NumberFormatException.
                val type = it.type?.toInt()
                when {
                    type == 1 -> {
                      typeView.setText(R.string.punch_in_text)
                        goldView.visibility = View.GONE
                        diamondView.text = "钻石" + "+" + it.diamond
                    }
                    type == 2 -> {
                        goldView.text = "金币" + "+" + it.coin
                        diamondView.text = "钻石" + "-" + it.diamond
                        typeView.setText(R.string.exchange)
                    }
                }
            }
        }
    }
}
