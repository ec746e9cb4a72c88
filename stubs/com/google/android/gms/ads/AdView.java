// Stand-in for the ad service's banner view: no network, a load shows a plain "Ad" placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.os.AdEventListener;
import android.support.v4.os.AdRequest;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private AdEventListener listener;
    private TextView placeholder;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // a tap opens the ad
        setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }
        });
    }

    public void loadAd(AdRequest request) {
        // the placeholder is added once and shown again on later loads
        if (placeholder == null) {
            placeholder = new TextView(getContext());
            placeholder.setText("Ad");
            placeholder.setGravity(Gravity.CENTER);
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setBackgroundColor(Color.LTGRAY);
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public void setAdListener(AdEventListener listener) {
        this.listener = listener;
    }
}
