package com.rallatec.cartoon.mankan.module.personal.activity

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * The punch-in screen's dialogs (diamond exchange, alarm settings) in the given theme; the caller
 * sets the content.
 */
class SetAlarmDialog(context: Context, themeResId: Int) : Dialog(context, themeResId)

/**
 * Hands each change of the text to listener.
 */
fun EditText.setTextChangeListener(listener: (CharSequence?) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            listener(s)
        }

        override fun afterTextChanged(s: Editable?) {
        }
    })
}
