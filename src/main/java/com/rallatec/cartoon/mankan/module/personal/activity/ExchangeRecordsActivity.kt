/*
 * Hosts an exchange-records list fragment and turns the screen's controls into its filters. The
 * radio group sets the fragment's type (0, 1 or 2). The monthly toggle shows a year/month panel
 * whose confirm button stores a validated value as the fragment's sign, and reset sets sign back
 * to 0. Each filter change assigns the fragment's field and then calls its onRefresh.
 */
package com.rallatec.cartoon.mankan.module.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity
import com.rallatec.cartoon.mankan.common.util.ToastUtil
import com.rallatec.cartoon.mankan.module.personal.fragment.ExchangeRecordsFragment

import kotlinx.android.synthetic.main.activity_exchange_records.*

class ExchangeRecordsActivity : BaseActivity() {

    lateinit var fragment: ExchangeRecordsFragment
    lateinit var formatDate: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exchange_records)
        // Read before initFilterView runs, since the confirm handler formats with it.
        formatDate = getString(R.string.year_month_format)
        fragment = ExchangeRecordsFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.main_container, fragment)
        transaction.commit()
        // Checked before the listener is attached, so this initial selection does not trigger a
        // refresh.
        radioGroup.check(R.id.all)
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.all -> {
                    fragment.type = 0
                }
                R.id.input -> {
                    fragment.type = 1
                }
                R.id.output -> {
                    fragment.type = 2
                }
            }
            fragment.onRefresh()
        }
        this.setTitle(R.string.title_activity_exchange_records)

        monthly.setOnCheckedChangeListener { button, isChecked ->
            filterContainer.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        initFilterView()
    }

    fun initFilterView() {
        btn_confirm.setOnClickListener {
            val yearText = input_year.text
            val monthText = input_month.text
            // If either field is empty, the tip is shown and the panel stays open.
            if (TextUtils.isEmpty(yearText) || TextUtils.isEmpty(monthText)) {
                ToastUtil.showMessage(baseContext, R.string.year_month_tips)
                return@setOnClickListener
            }
            val year = yearText.toString().toInt()
            val month = monthText.toString().toInt()
            // The two numbers are formatted with the resource pattern and parsed back into one
            // Int, so the range check below compares a single value.
            val sign = String.format(formatDate, year, month).toInt()
            //201801 - 205012
            if (201801 > sign || 205012 < sign || 1 > month || 12 < month) {
                ToastUtil.showMessage(baseContext, R.string.year_month_tips)
                return@setOnClickListener
            }
            // Confirming the same value again does nothing and leaves the panel open; only a new
            // value refreshes the list and hides the panel.
            if (fragment.sign != sign) {
                fragment.sign = sign
                fragment.onRefresh()
                filterContainer.visibility = View.GONE
            }
        }
        reset.setOnClickListener {
            input_year.setText("2018")
            input_month.setText("1")
            // A sign of 0 clears the month filter; the refresh is skipped if the filter was
            // already clear.
            if (fragment.sign != 0) {
                fragment.sign = 0
                fragment.onRefresh()
            }
        }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ExchangeRecordsActivity::class.java)
            context.startActivity(intent)
        }
    }
}
