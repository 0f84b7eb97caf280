/*
 * Registration screen: it uses the same layout and white indicator setup as the login screen, but
 * the ViewPager is filled by MyAdapter with the REGISTER page type.
 */
package com.dravitro.login.activity

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.dravitro.login.R
import com.dravitro.login.adapter.MyAdapter
import com.dravitro.utils.DisplayUtil
import com.dravitro.widget.indicator.FixedIndicatorView
import com.dravitro.widget.indicator.IndicatorViewPager
import com.dravitro.widget.indicator.OnTransitionTextListener
import com.dravitro.widget.indicator.slidebar.ColorBar

class LoginRegisterActivity : BaseLoginActivity() {
    override fun getLayoutId(): Int {
        return R.layout.login_activity_register
    }

    override fun initParams() {
        super.initParams()

    }

    override fun initView() {
        // Binds ivClose and its back-navigation click before the tabs are built.
        super.initView()

        val viewPager: ViewPager = findViewById(R.id.viewPager)
        val indicator: FixedIndicatorView = findViewById(R.id.indicatorView);
        // Uses a white bar and white versus translucent white text, unlike the red scheme in the
        // base setUpView, so the indicator is built here.
        val roundBar = ColorBar(this, resources.getColor(R.color.white), DisplayUtil.dpToPx(this, 2)).setWidth(DisplayUtil.dpToPx(this, 18));
        val checkColor: Int = ContextCompat.getColor(this, R.color.white)
        val unCheckColor: Int = ContextCompat.getColor(this, R.color.color_ccffffff)

        indicator.setScrollBar(roundBar); //自定义滚动条
        indicator.setOnTransitionListener(OnTransitionTextListener().setColor(checkColor, unCheckColor)); //自定义文字渐变、滚动

        val indicatorViewPager = IndicatorViewPager(indicator, viewPager)
        // Only the REGISTER type differs from LoginActivity.initView, so a change to one indicator
        // setup usually needs the same change in the other.
        indicatorViewPager.setAdapter(MyAdapter(supportFragmentManager, this, MyAdapter.REGISTER))
    }
}
