// Stand-in for the video module's SimpleVideoLayoutController (com.video.live, not served): the overlay
// of a VideoLayout with a cover (thumb), a loading spinner and a back button.
package com.video.live;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SimpleVideoLayoutController extends FrameLayout {

    private final View thumb;
    private final ProgressBar loading;

    public SimpleVideoLayoutController(Context context, OnBackListener onBackListener) {
        super(context);
        thumb = new View(context);
        thumb.setBackgroundColor(0xFF222222);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loading = new ProgressBar(context);
        loading.setVisibility(View.GONE);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView back = new TextView(context);
        back.setText("返回");
        back.setTextColor(Color.WHITE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        back.setPadding(padding, padding, padding, padding);
        back.setOnClickListener(v -> {
            if (onBackListener != null) {
                onBackListener.onBack();
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    /** Cover shown while no picture plays (View.VISIBLE / GONE). */
    public void setThumbVisibility(int visibility) {
        thumb.setVisibility(visibility);
    }

    public void setLoadingVisibility(int visibility) {
        loading.setVisibility(visibility);
    }
}
