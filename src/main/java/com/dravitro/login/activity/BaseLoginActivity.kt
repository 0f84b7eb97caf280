/*
 * Shared base for the login-flow screens. It lazily builds two activity-scoped view models and
 * binds the close button to back navigation in initView. After onCreate it walks the content view
 * tree so that touching any view other than a text field hides the soft keyboard. Subclasses
 * override getLayoutId and call super.initView before using ivClose. setUpView builds a tab
 * indicator over a ViewPager whose pages come from MyAdapter for a given page type.
 */
package com.dravitro.login.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.dravitro.SportUserInfo
import com.dravitro.base.BaseActivity
import com.dravitro.login.R
import com.dravitro.login.adapter.MyAdapter
import com.dravitro.utils.DisplayUtil
import com.dravitro.viewmodel.LoginRegisterApiViewModel
import com.dravitro.viewmodel.LoginRegisterLogicViewModel
import com.dravitro.viewmodel.factory.LoginRegisterViewModelFactory
import com.dravitro.widget.indicator.FixedIndicatorView
import com.dravitro.widget.indicator.IndicatorViewPager
import com.dravitro.widget.indicator.OnTransitionTextListener
import com.dravitro.widget.indicator.slidebar.ColorBar

@SuppressLint("Registered")
open class BaseLoginActivity : BaseActivity() {

    /**
     * Created on first access and scoped to this activity through the default provider, so the
     * same instance comes back across configuration changes.
     */
    protected val apiViewModel: LoginRegisterApiViewModel by lazy {
        ViewModelProviders.of(this).get(LoginRegisterApiViewModel::class.java)
    }

    /**
     * A custom factory is needed because this view model is built with the application and the
     * SportUserInfo instance; being lazy, that instance is looked up only on first access.
     */
    protected val logicViewModel: LoginRegisterLogicViewModel by lazy {
        val sportUserInfo: SportUserInfo = SportUserInfo.getInstance(this)
        val factory = LoginRegisterViewModelFactory(application, sportUserInfo)
        ViewModelProviders.of(this, factory).get(LoginRegisterLogicViewModel::class.java)
    }

    /**
     * Bound in initView, so reading it before super.initView has run throws; every layout these
     * screens use must contain R.id.iv_close.
     */
    protected lateinit var ivClose: View
    override fun getLayoutId(): Int = 0
    override fun initParams() {
    }

    override fun initView() {
        ivClose = findViewById(R.id.iv_close)
        ivClose.setOnClickListener { onBackPressed() }
    }

    override fun register(isRegister: Boolean) {
    }

    override fun initActionBar() {
    }

    override fun initData() {
    }

    override fun recycle() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hide the soft keyboard when touching anywhere outside an input field
        val contentView = this.window.decorView.findViewById<View>(android.R.id.content)
        // Runs after super.onCreate, and only views already in the tree at this moment get a
        // listener; views added later are not walked.
        setUpHideKeyboard(contentView)
    }

    /**
     * 设置指示器与ViewPager
     *
     * @param typePage 传给MyAdapter的页面类型
     */
    protected fun setUpView(typePage: Int) {
        val viewPager: ViewPager = findViewById(R.id.viewPager)
        val indicator: FixedIndicatorView = findViewById(R.id.indicatorView)
        // Red slider bar for the indicator, with sizes given in dp and converted to pixels for the
        // screen density.
        val roundBar = ColorBar(this, Color.RED, DisplayUtil.dpToPx(this, 3)).setWidth(DisplayUtil.dpToPx(this, 40))
        val checkColor: Int = ContextCompat.getColor(this, R.color.textColor_red)
        val unCheckColor: Int = ContextCompat.getColor(this, R.color.textColor_A6A6A6)
        indicator.setScrollBar(roundBar)
        indicator.setOnTransitionListener(OnTransitionTextListener().setColor(checkColor, unCheckColor))
        val indicatorViewPager = IndicatorViewPager(indicator, viewPager)
        indicatorViewPager.setAdapter(MyAdapter(supportFragmentManager, this, typePage))
    }

    /**
     * 输入框失去焦点的设置
     */
    fun setUpHideKeyboard(view: View) {
        // Edit texts are skipped so that touching one keeps its focus and the keyboard; every
        // other view, containers included, hides the keyboard and drops its own focus.
        if (view !is EditText) {
            view.setOnTouchListener { _, _ ->
                hideSoftKeyboard(this)
                view.clearFocus()
                // Returning false leaves the touch unconsumed, so clicks, scrolling and child
                // handling still happen.
                false
            }
        }
        if (view is ViewGroup) {
            // Recurses into each child, so the whole layout is covered from the root down.
            for (i in 0 until view.childCount) {
                val innerView = view.getChildAt(i);
                setUpHideKeyboard(innerView);
            }
        }
    }

    /**
     * 收起软键盘
     */
    private fun hideSoftKeyboard(activity: Activity) {
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
    }

}
