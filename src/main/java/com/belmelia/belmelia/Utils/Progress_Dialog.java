/*
 * Progress dialog with a fixed wait message that cannot be dismissed by Back or by a tap outside
 * it.
 */
package com.belmelia.belmelia.Utils;

import android.app.ProgressDialog;
import android.content.Context;

public class Progress_Dialog extends ProgressDialog {
    public Progress_Dialog(Context context) {
        super(context);
        setMessage("Please wait...");
        setCancelable(false);
    }
}
