/*
 * Part of the ad stand-ins (MoPub, Chartboost, Fyber): what a shown ad is here, a solid box with
 * the word "Ad". A tap on it is a click; dismissing a full screen one is its dismiss.
 */
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class AdPlaceholder {

    public static final int BANNER_COLOR = Color.rgb(21, 101, 192);
    public static final int INTERSTITIAL_COLOR = Color.rgb(106, 27, 154);
    public static final int CROSSPROMO_COLOR = Color.rgb(191, 54, 12);
    public static final int VIDEO_COLOR = Color.rgb(38, 50, 56);

    private AdPlaceholder() {
    }

    /** A box at least a phone banner's size (320x50 dp). */
    public static TextView box(Context context, int color, View.OnClickListener onClick) {
        TextView box = new TextView(context);
        box.setText("Ad");
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.WHITE);
        box.setBackgroundColor(color);
        box.setMinWidth(dp(context, 320));
        box.setMinHeight(dp(context, 50));
        box.setOnClickListener(onClick);
        return box;
    }

    public static void fullScreen(Activity activity, int color, View.OnClickListener onClick,
            DialogInterface.OnDismissListener onDismiss) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(box(activity, color, onClick));
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
