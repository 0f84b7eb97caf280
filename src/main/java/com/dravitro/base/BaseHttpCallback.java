/*
 * Retrofit callback for a request whose body is a BaseResponse. It shows or hides a loading dialog
 * and toasts around the request, then hands off to hooks that subclasses override. The constructor
 * opens the dialog and calls onStart. onResponse or onFailure then closes the dialog, may toast,
 * calls onSuccess or onError, and ends with onFinish.
 */
package com.dravitro.base;

import com.dravitro.SportApplication;
import com.dravitro.constant.LoadingStyle;
import com.dravitro.lib.R;
import com.dravitro.utils.StringUtils;
import com.dravitro.widget.loading.dialog.LoadingDialog;
import com.dravitro.widget.toast.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseHttpCallback<T> implements Callback<BaseResponse<T>> {

    private int style;            //0 不显示弹窗，1 不显示提示,   2 显示 LoadingDialog
    private BaseActivity activity;

    public BaseHttpCallback() {
        this(null, LoadingStyle.SHOW_NONE);
    }

    public BaseHttpCallback(BaseActivity activity, @LoadingStyle.LoadingState int style) {
        this.style = style;
        this.activity = activity;
        dialog(true);
        // Runs from the constructor, before a subclass's own fields are assigned.
        onStart();
    }

    @Override
    public void onResponse(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {
        BaseResponse<T> body = response.body();
        dialog(false);
        // A nonzero code with a message toasts both, e.g. msg x and code 5 shows x[5].
        if (body != null && body.getMsg_code() != 0 && !StringUtils.isNullOrEmpty(body.getMsg())) {
            toast(body.getMsg() + "[" + body.getMsg_code() + "]");
        }
        // Called even for a null body or a nonzero code, so overrides must check both.
        onSuccess(body);
        onFinish();
    }

    @Override
    public void onFailure(Call<BaseResponse<T>> call, Throwable t) {
        dialog(false);
        toast(SportApplication.getInstance().getResources().getString(R.string.error_net));
        onError();
        onFinish();
    }

    public void onStart() {

    }

    public void onFinish() {

    }

    public void onError() {

    }

    public void onSuccess(BaseResponse<T> body) {

    }

    private void dialog(boolean show) {
        if (style == LoadingStyle.SHOW_DIALOG) {
            if (show)
                LoadingDialog.make(activity).show();
            else
                LoadingDialog.cancel();
        }
    }

    private void toast(String msg) {
        // SHOW_ANIM suppresses every toast, including the network error.
        if (style == LoadingStyle.SHOW_ANIM) return;
        if (!StringUtils.isNullOrEmpty(msg))
            ToastUtil.showShortMsg(SportApplication.getInstance(), msg);
    }

}
