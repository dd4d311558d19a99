/*
 * Runs the punch-in screen: it binds a PunchInVM, which drives a PunchInPresenter, to the layout,
 * and loads data only once a user id is known. start() passes a "punched" flag. onCreate copies
 * the flag into punchInNow, and onResume uses it once to fire the punch-in click. With no user id,
 * onResume opens login with request code 99. onActivityResult then either closes the screen or
 * reads the new id and loads data. The presenter is attached in onCreate and detached in
 * onDestroy.
 */
package com.rallatec.cartoon.mankan.module.personal.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.ViewTreeObserver
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.base.baseui.BaseActivityK
import com.rallatec.cartoon.mankan.common.util.StorageUtils
import com.rallatec.cartoon.mankan.databinding.ActivityPunchInBinding
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity
import com.rallatec.cartoon.mankan.module.personal.presenter.PunchInPresenter
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils
import com.rallatec.cartoon.mankan.module.signin.MyGuide

class PunchInActivity : BaseActivityK() {

    /**
     * True when the screen was opened to punch in at once. onResume clears it after acting on it.
     */
    var punchInNow: Boolean = false
    lateinit var binding: ActivityPunchInBinding
    lateinit var presenter: PunchInPresenter
    lateinit var vm: PunchInVM
    var userId:String = ""

    companion object {

        /**
         * Callers can pass any Context. A context that is not an AppCompatActivity gets a new-task
         * flag, which Android needs when an activity is started from outside an activity.
         */
        fun start(context: Context, punchInNow: Boolean) {
            val intent = Intent(context, PunchInActivity::class.java)
            intent.putExtra("punched", punchInNow)
            if (context !is AppCompatActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_punch_in)
        presenter = PunchInPresenter(this)
        // The view model needs the presenter, so the presenter must be built first.
        vm = PunchInVM(this, presenter)
        vm.timeView = binding.time
        val intent = intent
        if (intent != null) {
            punchInNow = intent.getBooleanExtra("punched", false)
        }
        presenter.attachView(this)
        binding.vm = vm
        userId=UserUtils.getUserId()
        // Data is loaded here when a user id is already known, else after the login.
        if(!TextUtils.isEmpty(userId)){
            vm.initData()
        }
        vm.ratingBarContainer = binding.ratingbar
        binding.title.mMiddText.setText(R.string.punch_in)
        newFunctionSignIn()
    }

    override fun onResume() {
        super.onResume()
        // On return from login, Android calls onActivityResult before onResume. A successful login
        // has therefore already set userId when this runs again, and a failed one has already
        // called finish().
        if(TextUtils.isEmpty(userId)){
            LoginActivity.actionStartForResult(this,99)
        }else if (punchInNow) {
            // The field and the intent extra are both cleared, so the automatic click runs once
            // per request rather than on every resume.
            punchInNow = false
            intent?.putExtra("punched", false)
            vm.onPunchInClick(binding.layoutSignIn)
        }
    }
    private fun newFunctionSignIn() {
        // The tip is shown unless the "new_fun_sign_in" preference is false. A missing preference
        // counts as true.
        val isNewFun = StorageUtils.getPreference(this, "config", "new_fun_sign_in", true)
        if (isNewFun) {
            showTips()
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode==99){
            if(resultCode!= Activity.RESULT_OK){
                finish()
            }else{
                userId=UserUtils.getUserId()
                vm.initData()
            }
        }
    }
    private fun showTips() {
        val mIbSignIn = binding.layoutSignIn
        // The guide needs the sign-in view's final position, so it waits for the first layout
        // pass.
        mIbSignIn.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (Build.VERSION.SDK_INT > 16) {
                    // The listener removes itself at once, so the guide is built only once even if
                    // layout runs again. API levels 16 and below use the older method name.
                    mIbSignIn.viewTreeObserver.removeOnGlobalLayoutListener(this)
                } else {
                    @Suppress("DEPRECATION")
                    mIbSignIn.viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
                val myGuide = MyGuide(this@PunchInActivity, R.layout.layout_tips_sign_in, "new_fun_sign_in")
                myGuide.showGuide(mIbSignIn, 0, 0, 0)
            }
        })
    }
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }
}
