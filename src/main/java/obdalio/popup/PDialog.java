/*
 * Shows a two-button alert whose buttons share one click listener.
 */
package obdalio.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class PDialog {
    /**
     * Both buttons call the listener, which tells them apart by which (BUTTON_POSITIVE is -1).
     */
    public static void showSimple(Context c, DialogInterface.OnClickListener listener, String title, String message, String positive, String negative) {
        // show() both builds and displays the dialog. The dialog object is not returned, so
        // callers can react only through the listener.
        new AlertDialog.Builder(c)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, listener)
                .setNegativeButton(negative, listener)
                .show();
    }
}
