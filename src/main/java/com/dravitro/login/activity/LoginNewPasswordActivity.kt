/*
 * Screen for setting a new password. initParams reads the user id from the launch intent, and
 * initView passes it to NewPasswordFragment as an argument, so initView depends on initParams
 * having run first.
 */
package com.dravitro.login.activity

import android.os.Bundle
import com.dravitro.constant.IntentParams
import com.dravitro.login.R
import com.dravitro.login.fragment.NewPasswordFragment

class LoginNewPasswordActivity : BaseLoginActivity() {

    companion object {
        /**
         * Key for the fragment argument, not for the intent extra.
         */
        const val INTENT_USER_ID = "userId"
    }

    private lateinit var userId: String

    override fun getLayoutId(): Int {
        return R.layout.login_activity_new_password
    }

    override fun initParams() {
        super.initParams()
        // Callers must put the id under IntentParams.KEY_ID, not INTENT_USER_ID. A missing extra
        // fails here because userId is non-null.
        userId = intent.getStringExtra(IntentParams.KEY_ID)
    }

    override fun initView() {
        super.initView()
        val bundle = Bundle()
        bundle.putString(INTENT_USER_ID, userId)
        val newPasswordFragment = NewPasswordFragment()
        // Set before the transaction commits, so the fragment has the id when it is created and
        // keeps it across recreation.
        newPasswordFragment.arguments = bundle
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.replace(R.id.content_layout, newPasswordFragment)
        beginTransaction.commit()
    }
}
