// Written by the Kotlin Android Extensions plug-in in an Android Gradle build: the views of
// layout activity_exchange_records that ExchangeRecordsActivity uses, looked up by their ids.
package kotlinx.android.synthetic.main.activity_exchange_records

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioGroup

import com.rallatec.cartoon.mankan.R

val Activity.radioGroup: RadioGroup
    get() = findViewById(R.id.radioGroup)

val Activity.monthly: CompoundButton
    get() = findViewById(R.id.monthly)

val Activity.filterContainer: View
    get() = findViewById(R.id.filterContainer)

val Activity.btn_confirm: View
    get() = findViewById(R.id.btn_confirm)

val Activity.reset: View
    get() = findViewById(R.id.reset)

val Activity.input_year: EditText
    get() = findViewById(R.id.input_year)

val Activity.input_month: EditText
    get() = findViewById(R.id.input_month)
