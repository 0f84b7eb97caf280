/*
 * A composite input row: a FrameLayout that inflates a configurable layout holding an EditText,
 * left and right icons, a right-hand text and a country-code label. The constructors run init to
 * read XML attributes into fields, then initView inflates the row and pushes each field through
 * its public setter, so the setters double as the runtime API. Text events are relayed to one
 * external TextWatcher. An optional custom click listener can preempt the right icon's built-in
 * password toggle. Error text appears in a PopupWindow that any edit, focus change or detach
 * dismisses.
 */
package com.dravitro.login.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dravitro.login.R;
import com.dravitro.utils.DisplayUtil;
import com.dravitro.utils.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoginEditLayout extends FrameLayout implements View.OnClickListener, TextWatcher {

    //占位符
    @Retention(RetentionPolicy.SOURCE)
    public @interface Visibility {
    }

    /**
     * Translates the index stored in the visibility attributes: 0 gives VISIBLE, 1 INVISIBLE and 2
     * GONE. For example, an XML value of 1 for rightTextVisible hides tv_code but keeps its space.
     */
    private static final int[] VISIBILITY_FLAGS = new int[]{View.VISIBLE, View.INVISIBLE, View.GONE};

    private int inputType = 0;
    private int rightIconVisible;
    private int rightTextVisible;
    private int countryCodeTextVisible;
    private String hintText;
    private int hintTextColor;
    private float hintTextSize;
    private String text;
    private int textColor;
    private float textSize;
    private String rightText;
    private int rightTextColor;
    private float rightTextSize;
    private Drawable background;
    private Drawable leftBackground;
    private Drawable rightBackground;
    /**
     * The inflated row must contain views with the ids editText, iv_left, iv_right, tv_code and
     * tv_countryCode, because initView dereferences each of them.
     */
    @LayoutRes
    private int layoutId;

    private ImageView iv_left;
    private ImageView iv_right;
    /**
     * These inner views are public, so outside code can change them directly without updating the
     * mirrored fields.
     */
    public TextView tv_code;
    public TextView tv_countryCode;
    public EditText editText;

    /**
     * Holds only one external watcher. The layout's own TextWatcher callbacks relay to it.
     */
    private TextWatcher textWatcher;
    private OnClickListener onClickListener;

    public LoginEditLayout(@NonNull Context context) {
        this(context, null);
    }

    public LoginEditLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init has to run before initView, because initView applies the fields that init fills.
     */
    public LoginEditLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
        initView();
    }

    /**
     * The API 21 variant also forwards a default style resource to super and to init.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LoginEditLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * A single-entry attribute list, so index 0 of the resulting TypedArray is android:inputType.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.inputType
    };

    private void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (context == null) {
            return;
        }
        // No default style is passed for this lookup, so inputType comes only from the XML
        // attributes and falls back to TYPE_CLASS_TEXT.
        final TypedArray a1 = context.obtainStyledAttributes(attrs, ATTRS);
        if (a1 != null) {
            inputType = a1.getInt(0, EditorInfo.TYPE_CLASS_TEXT);
            a1.recycle();
        }

        // Sizes are read as whole pixels and stored as floats, and the setters apply them in px
        // units. Defaults come from the module's dimen and color resources.
        final TypedArray a2 = context.obtainStyledAttributes(attrs, R.styleable.LoginEditLayout, defStyleAttr, defStyleRes);
        layoutId = a2.getResourceId(R.styleable.LoginEditLayout_layoutId, R.layout.login_style_edit);
        //提示文本
        hintText = a2.getString(R.styleable.LoginEditLayout_hintText);
        hintTextSize = a2.getDimensionPixelSize(R.styleable.LoginEditLayout_hintTextSize, context.getResources().getDimensionPixelOffset(R.dimen.textSize_normal));
        hintTextColor = a2.getColor(R.styleable.LoginEditLayout_hintTextColor, context.getResources().getColor(R.color.textColor_grey_light));
        //输入文本
        text = a2.getString(R.styleable.LoginEditLayout_text);
        textSize = a2.getDimensionPixelSize(R.styleable.LoginEditLayout_textSize, context.getResources().getDimensionPixelOffset(R.dimen.textSize_normal));
        textColor = a2.getColor(R.styleable.LoginEditLayout_textColor, context.getResources().getColor(R.color.textColor_grey_normal));
        //右边文本
        rightText = a2.getString(R.styleable.LoginEditLayout_rightText);
        rightTextSize = a2.getDimensionPixelSize(R.styleable.LoginEditLayout_rightTextSize, context.getResources().getDimensionPixelOffset(R.dimen.textSize_normal));
        rightTextColor = a2.getColor(R.styleable.LoginEditLayout_rightTextColor, context.getResources().getColor(R.color.textColor_red));
        //背景
        background = a2.getDrawable(R.styleable.LoginEditLayout_background);
        leftBackground = a2.getDrawable(R.styleable.LoginEditLayout_leftBackground);
        rightBackground = a2.getDrawable(R.styleable.LoginEditLayout_rightBackground);
        //是否显示，默认下标2即GONE
        rightIconVisible = VISIBILITY_FLAGS[a2.getInt(R.styleable.LoginEditLayout_rightIconVisible, 2)];
        rightTextVisible = VISIBILITY_FLAGS[a2.getInt(R.styleable.LoginEditLayout_rightTextVisible, 2)];
        countryCodeTextVisible = VISIBILITY_FLAGS[a2.getInt(R.styleable.LoginEditLayout_countryCodeTextVisible, 2)];
        a2.recycle();
    }

    private void initView() {
        // Removing existing children first keeps a repeated call from stacking rows.
        removeAllViews();
        // The row is inflated without a parent, so its root layout params are dropped. The fixed
        // 45 dp height below replaces them.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
        addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(getContext(), 45)));

        editText = view.findViewById(R.id.editText);
        // The layout watches its own EditText, so it can relay events and clear errors. Outside
        // watchers go through addTextChangedListener instead.
        editText.addTextChangedListener(this);
        iv_left = view.findViewById(R.id.iv_left);
        iv_right = view.findViewById(R.id.iv_right);
        iv_right.setOnClickListener(this);
        tv_code = view.findViewById(R.id.tv_code);
        tv_code.setOnClickListener(this);
        tv_countryCode = view.findViewById(R.id.tv_countryCode);
        tv_countryCode.setOnClickListener(this);

        // Any focus change, gained or lost, dismisses the error popup.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                hideError();
            }
        });

        // setInputType runs before setRightBackground, so a rightBackground attribute replaces the
        // password icon that setInputType chose.
        setInputType(inputType);
        setHintText(hintText);
        setHintTextSize(hintTextSize);
        setHintTextColor(hintTextColor);
        setText(text);
        setTextSize(textSize);
        setTextColor(textColor);
        setRightText(rightText);
        setRightTextColor(rightTextColor);
        setRightTextSize(rightTextSize);
        setBackground(background);
        setLeftBackground(leftBackground);
        setRightBackground(rightBackground);
        setRightIconVisible(rightIconVisible);
        setRightTextVisible(rightTextVisible);
        setCountryCodeTextVisible(countryCodeTextVisible);
    }

    public String getInputText() {
        return editText.getText().toString();
    }

    /**
     * Example: TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD is 0x81, which masks to 0x80, so it
     * is treated as a hidden password and normalized to exactly that type. The visible-password
     * type 0x91 masks to 0x90 and is applied unchanged, with the show icon and plain
     * transformation.
     */
    public void setInputType(int type) {
        this.inputType = type;
        if ((type & InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            iv_right.setImageResource(R.drawable.login_icon_pwd_hide);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            editText.setInputType(inputType);
            iv_right.setImageResource(R.drawable.login_icon_pwd_show);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        editText.setHint(hintText);
    }

    /**
     * The hint has no size of its own: this sets the EditText's single text size. initView calls
     * setTextSize afterwards, so textSize wins.
     */
    public void setHintTextSize(float hintTextSize) {
        this.hintTextSize = hintTextSize;
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);
    }

    public void setHintTextColor(int hintTextColor) {
        this.hintTextColor = hintTextColor;
        editText.setHintTextColor(hintTextColor);
    }

    public void setText(String text) {
        this.text = text;
        editText.setText(text);
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        editText.setTextColor(textColor);
    }

    /**
     * A null argument is ignored, so this cannot remove a background.
     */
    @Override
    public void setBackground(Drawable background) {
        if (background == null) return;
        this.background = background;
        super.setBackground(background);
    }

    /**
     * A null argument is ignored, leaving the inflated row's own left image in place.
     */
    public void setLeftBackground(Drawable leftBackground) {
        if (leftBackground == null) return;
        this.leftBackground = leftBackground;
        iv_left.setImageDrawable(leftBackground);
    }

    /**
     * A null argument is ignored, which keeps the icon chosen by setInputType.
     */
    public void setRightBackground(Drawable rightBackground) {
        if (rightBackground == null) return;
        this.rightBackground = rightBackground;
        iv_right.setImageDrawable(rightBackground);
    }

    /**
     * All of the right-text setters target tv_code.
     */
    public void setRightText(String rightText) {
        this.rightText = rightText;
        tv_code.setText(rightText);
    }

    public void setRightTextSize(float rightTextSize) {
        this.rightTextSize = rightTextSize;
        tv_code.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
    }

    public void setRightTextColor(int rightTextColor) {
        this.rightTextColor = rightTextColor;
        tv_code.setTextColor(rightTextColor);
    }

    /**
     * Expects a View visibility constant such as View.GONE, not an index into VISIBILITY_FLAGS.
     */
    public void setRightIconVisible(@Visibility int visibility) {
        this.rightIconVisible = visibility;
        iv_right.setVisibility(rightIconVisible);
    }

    public void setRightTextVisible(@Visibility int visibility) {
        this.rightTextVisible = visibility;
        tv_code.setVisibility(rightTextVisible);
    }

    public void setCountryCodeTextVisible(@Visibility int countryCodeTextVisible) {
        this.countryCodeTextVisible = countryCodeTextVisible;
        tv_countryCode.setVisibility(countryCodeTextVisible);
    }

    /**
     * A custom listener that returns true consumes the click. Otherwise only the right icon has
     * built-in behavior, and clicks on tv_code and tv_countryCode end here.
     */
    @Override
    public void onClick(View view) {
        if (onClickListener == null || !onClickListener.onClick(view, view.getId())) {
            //点击事件
            if (iv_right == view) {
                // Uses the same mask test as setInputType to flip between hidden and visible
                // password. setInputType already swaps the icon image and transformation, and the
                // lines after it also set the matching drawable as the icon's background.
                if ((editText.getInputType() & InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                    setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_right.setBackgroundResource(R.drawable.login_icon_pwd_show);
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_right.setBackgroundResource(R.drawable.login_icon_pwd_hide);
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        }

    }

    /**
     * Replaces rather than adds, so only the latest watcher receives events. Passing null stops
     * forwarding.
     */
    public void addTextChangedListener(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    /**
     * Registers the listener whose true return skips the built-in right-icon toggle.
     */
    public void setOnClickListenerCustom(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (textWatcher != null) {
            textWatcher.beforeTextChanged(charSequence, i, i1, i2);
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (textWatcher != null) {
            textWatcher.onTextChanged(charSequence, i, i1, i2);
        }
    }

    /**
     * hideError runs after the external watcher, so a showError call made from inside
     * afterTextChanged is dismissed at once.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (textWatcher != null) {
            textWatcher.afterTextChanged(editable);
        }
        hideError();
    }

    /**
     * Created lazily by showError and reused on later calls.
     */
    private PopupWindow errorPopupWindow;
    private TextView tv_error;

    /**
     * Null or empty text hides the popup instead of showing it.
     */
    public void showError(String text) {
        if (StringUtils.isNullOrEmpty(text)) {
            hideError();
            return;
        }
        if (errorPopupWindow == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.loginedit_error_popupwindw, null);
            tv_error = view.findViewById(R.id.tv_1);
            errorPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        tv_error.setText(text);
        // If the popup is already showing, only its text changes and its position stays the same.
        if (errorPopupWindow.isShowing()) return;
        // Anchored below the EditText, placed 5 dp left of its left padding and raised 15 dp so
        // that it overlaps the field's lower edge.
        errorPopupWindow.showAsDropDown(editText, editText.getPaddingLeft() - DisplayUtil.dpToPx(getContext(), 5), -DisplayUtil.dpToPx(getContext(), 15), Gravity.TOP | Gravity.LEFT);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hideError();
    }

    private void hideError() {
        if (errorPopupWindow != null && errorPopupWindow.isShowing()) {
            errorPopupWindow.dismiss();
        }
    }

    /**
     * Inside this class, this nested type shadows the inherited View.OnClickListener, so the field
     * and setOnClickListenerCustom use this version.
     */
    public interface OnClickListener {
        /**
         * @param id view的id
         * @return 是否结束其他执行
         */
        boolean onClick(View view, int id);
    }
}
