/*
 * Plain Dialog subclass that only passes its context on to Dialog.
 */
package info.androidx.lovelycalenf;

import android.app.Dialog;
import android.content.Context;

public class DialogColor  extends Dialog {

    public DialogColor(Context context) {
        super(context);
    }
}
