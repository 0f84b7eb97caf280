/*
 * Shows FindPasswordFragment in the content area and listens on the event bus, leaving the screen
 * through back navigation when a finish event arrives.
 */
package com.dravitro.login.activity

import com.dravitro.login.R
import com.dravitro.login.evenbus.LoginFindPasswordEvenBus
import com.dravitro.login.fragment.FindPasswordFragment
import com.dravitro.utils.EventBusUtils
import com.dravitro.utils.L
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginFindPasswordActivity : BaseLoginActivity() {
    override fun getLayoutId(): Int {
        return R.layout.login_activity_find_password
    }

    override fun register(isRegister: Boolean) {
        // Subscribes or unsubscribes this activity according to isRegister; without the
        // subscription onEvenBus never receives events.
        EventBusUtils.register(isRegister, this)
    }

    override fun initView() {
        super.initView()
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.replace(R.id.content_layout, FindPasswordFragment())
        beginTransaction.commit()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvenBus(evenBus: LoginFindPasswordEvenBus) {
        L.i("LoginFindPasswordActivity onEvenBus")
        // Events with isFinish set to false are only logged.
        if (evenBus.isFinish) {
            onBackPressed()
        }
    }
}
