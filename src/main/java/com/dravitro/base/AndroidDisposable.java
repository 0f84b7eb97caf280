/*
 * Groups subscriptions in one container so that dispose cancels them all and drops the container.
 */
package com.dravitro.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 收集请求的 Disposable，页面销毁时一起取消
 */
public class AndroidDisposable {

    private CompositeDisposable compositeDisposable;

    public void add(Disposable disposable) {
        // A disposed container would dispose anything added to it at once, so a new one is made
        // here, which lets add work again after dispose.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public void dispose() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }
}
