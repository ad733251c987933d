/*
 * Shows a short toast with the given text in the given context.
 */
package obdalio.popup;

import android.content.Context;
import android.widget.Toast;

public class PToast {
    public static void showT(Context c, String s) {
        Toast.makeText(c, s, Toast.LENGTH_SHORT).show();
    }
}
