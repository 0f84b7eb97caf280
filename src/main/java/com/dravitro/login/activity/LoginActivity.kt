/*
 * Login screen: it binds the shared close button, then sets up a white tab indicator over a
 * ViewPager filled by MyAdapter with the LOGIN page type.
 */
package com.dravitro.login.activity

import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.dravitro.login.R
import com.dravitro.login.adapter.MyAdapter
import com.dravitro.utils.DisplayUtil
import com.dravitro.widget.indicator.FixedIndicatorView
import com.dravitro.widget.indicator.IndicatorViewPager
import com.dravitro.widget.indicator.OnTransitionTextListener
import com.dravitro.widget.indicator.slidebar.ColorBar

class LoginActivity : BaseLoginActivity(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.login_activity_register

    override fun initParams() {
    }

    override fun initView() {
        super.initView()
        val viewPager: ViewPager = findViewById(R.id.viewPager)
        val indicator: FixedIndicatorView = findViewById(R.id.indicatorView);
        // Same steps as the base setUpView, but with a white bar and white versus translucent
        // white tab text instead of the red scheme, so the indicator is built here rather than
        // through setUpView.
        val roundBar = ColorBar(this, resources.getColor(R.color.white), DisplayUtil.dpToPx(this, 2)).setWidth(DisplayUtil.dpToPx(this, 18));
        val checkColor: Int = ContextCompat.getColor(this, R.color.white)
        val unCheckColor: Int = ContextCompat.getColor(this, R.color.color_ccffffff)

        indicator.setScrollBar(roundBar); //自定义滚动条
        indicator.setOnTransitionListener(OnTransitionTextListener().setColor(checkColor, unCheckColor)); //自定义文字渐变、滚动

        val indicatorViewPager = IndicatorViewPager(indicator, viewPager)
        // LOGIN is what separates these pages from the register screen's, which uses the same
        // layout and indicator setup.
        indicatorViewPager.setAdapter(MyAdapter(supportFragmentManager, this, MyAdapter.LOGIN))
    }

    override fun onClick(v: View?) {
        TODO("not implemented")
    }


}
