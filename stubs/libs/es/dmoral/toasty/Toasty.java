package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/** Styled toasts (replacement for Toasty, written from its callers): an error toast is a plain short Toast. */
public class Toasty {
    public static Toast error(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }
}
