/*
 * Stand-in for MoPub's native ad renderer (the MoPub SDK is not part of this project): inflates
 * the binder's layout and fills its texts with plain words.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MoPubStaticNativeAdRenderer {

    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    View render(Context context, ViewGroup parent) {
        // Fixed words in this stub, unlike MoPub, which shows the ad's own texts.
        View view = LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
        ((TextView) view.findViewById(viewBinder.titleId)).setText("Sponsored");
        ((TextView) view.findViewById(viewBinder.textId)).setText("A placeholder native ad");
        ((TextView) view.findViewById(viewBinder.callToActionId)).setText("Open");
        return view;
    }
}
