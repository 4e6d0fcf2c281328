/*
 * Static helpers for the notification popup: a null-or-empty text test, and a builder that
 * assembles an AlertDialog from a vertical layout holding the message, an optional heading, then
 * image or HTML content, with up to two buttons.
 */
package com.quasarix.otoreport.library;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.quasarix.otoreport.R;

/** Helpers of the notification popup. */
public class CommonUtils {

    public static boolean hasValue(String s) {
        return s != null && !s.isEmpty();
    }

    /**
     * Alert with extra content under the message: an image URL for type "1", HTML text otherwise,
     * headed by extraTitle. A non-empty label and action add a button that opens the action link.
     */
    public static void showRichAlert(Activity activity, String title, String message, String extraContent,
                                     String extraType, String extraTitle, String extraLabel, String extraAction) {
        // 16 dp converted to pixels, used on the left, top and right of the layout and above the
        // heading; on a 2.0-density screen this is 32 px.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, 0);
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        layout.addView(messageView);
        if (!extraTitle.isEmpty()) {
            TextView titleView = new TextView(activity);
            titleView.setText(extraTitle);
            titleView.setPadding(0, pad, 0, 0);
            layout.addView(titleView);
        }
        if ("1".equals(extraType)) {
            ImageView image = new ImageView(activity);
            image.setAdjustViewBounds(true);
            layout.addView(image);
            // Glide fetches the image asynchronously, so the dialog can open first and the image
            // fills in once it has loaded.
            Glide.with(activity).load(extraContent).into(image);
        } else {
            TextView extraView = new TextView(activity);
            // Legacy mode separates block elements such as paragraphs with blank lines.
            extraView.setText(Html.fromHtml(extraContent, Html.FROM_HTML_MODE_LEGACY));
            layout.addView(extraView);
        }
        // The OK button has no listener, so it only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton(R.string.lib_ok, null);
        // Both label and action must be non-empty; the action text is parsed as a URI and opened
        // with ACTION_VIEW by whichever app handles it.
        if (!extraLabel.isEmpty() && !extraAction.isEmpty()) {
            builder.setNeutralButton(extraLabel, (d, w) ->
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(extraAction))));
        }
        builder.show();
    }
}
