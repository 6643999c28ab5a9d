// Stand-in for the ad service's NativeExpressAdView: an empty FrameLayout; no ad loads into it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }
}
