/*
 * Binds LaunchActivity's three view fields by id and clears them again on unbind. The one-argument
 * constructor searches the window's decor view; findRequiredViewAsType looks each id up in the
 * source view and casts it, putting the quoted field name in its error when a view is missing or
 * has the wrong type.
 */
package com.dravitro.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitro.R;

public class LaunchActivity_ViewBinding implements Unbinder {
  private LaunchActivity target;

  @UiThread
  public LaunchActivity_ViewBinding(LaunchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LaunchActivity_ViewBinding(LaunchActivity target, View source) {
    this.target = target;

    target.timeLayout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'timeLayout'", LinearLayout.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LaunchActivity target = this.target;
    // A second unbind throws here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeLayout = null;
    target.img = null;
    target.tvTime = null;
  }
}
