/*
 * Stand-in for MoPub's native ad adapter (the MoPub SDK is not part of this project): wraps the
 * given adapter and, once loadAds has an ad unit id, puts a placeholder native ad at each fixed
 * position and reports it loaded. Without an ad unit id nothing loads. Loads answer on the main
 * looper.
 */
package com.mopub.nativeads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike MoPub's adapter, which requests native ads over the network, this stub requests nothing:
 * loadAds ignores its request parameters and, for a non-null ad unit id, puts a locally rendered
 * placeholder at each fixed position that falls within the count.
 */
public class MoPubAdAdapter extends BaseAdapter {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final ListAdapter originalAdapter;
    private final MoPubNativeAdPositioning.MoPubClientPositioning positioning;
    // positions that hold a loaded ad, ascending.
    private final List<Integer> adPositions = new ArrayList<Integer>();
    private MoPubNativeAdLoadedListener adLoadedListener;
    private MoPubStaticNativeAdRenderer renderer;

    public MoPubAdAdapter(Activity activity, ListAdapter originalAdapter,
            MoPubNativeAdPositioning.MoPubClientPositioning positioning) {
        this.activity = activity;
        this.originalAdapter = originalAdapter;
        this.positioning = positioning;
    }

    public void setAdLoadedListener(MoPubNativeAdLoadedListener listener) {
        adLoadedListener = listener;
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    public void loadAds(final String adUnitId, RequestParameters requestParameters) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null) {
                    Log.i("MoPubAdAdapter", "no ad unit id, no native ad");
                    return;
                }
                adPositions.clear();
                for (int position : positioning.fixedPositions) {
                    if (position <= getCount()) {
                        adPositions.add(position);
                    }
                }
                notifyDataSetChanged();
                if (adLoadedListener != null) {
                    for (int position : adPositions) {
                        adLoadedListener.onAdLoaded(position);
                    }
                }
            }
        });
    }

    private int originalPosition(int position) {
        int shift = 0;
        for (int adPosition : adPositions) {
            if (adPosition < position) {
                shift++;
            }
        }
        return position - shift;
    }

    @Override
    public int getCount() {
        return originalAdapter.getCount() + adPositions.size();
    }

    @Override
    public Object getItem(int position) {
        return adPositions.contains(position) ? null : originalAdapter.getItem(originalPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return adPositions.contains(position) ? -1 - position : originalAdapter.getItemId(originalPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return originalAdapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return adPositions.contains(position) ? originalAdapter.getViewTypeCount()
                : originalAdapter.getItemViewType(originalPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (adPositions.contains(position)) {
            return renderer.render(activity, parent);
        }
        return originalAdapter.getView(originalPosition(position), convertView, parent);
    }
}
