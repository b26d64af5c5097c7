package com.common.android.ads.view;

import android.content.Context;
import android.widget.ListView;

/**
 * The list that holds the native ad row.
 */
public class NativeListView extends ListView {

    /**
     * Only the code constructor; inflating from XML needs the (Context, AttributeSet) one.
     */
    public NativeListView(Context context) {
        super(context);
    }
}
