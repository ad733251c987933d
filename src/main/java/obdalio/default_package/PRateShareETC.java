/*
 * Starts platform intents: a chooser that shares plain text, and the store listing for this app's
 * own package name.
 */
package obdalio.default_package;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PRateShareETC {
    public static void share(Context c, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        // The text goes out as EXTRA_TEXT under a fixed chooser title.
        c.startActivity(Intent.createChooser(send, "Share via"));
    }

    /**
     * Opens this app's store page, or its web page where no store app takes it.
     */
    public static void rate(Context c) {
        try {
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + c.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // Reached when nothing handles market: links; the web URL carries the same package id.
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + c.getPackageName())));
        }
    }
}
