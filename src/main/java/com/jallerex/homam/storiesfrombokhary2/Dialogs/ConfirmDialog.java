/*
 * Static helper that shows a yes/cancel alert with the given message. It calls order.confirmed
 * only when the positive button is pressed; cancel just closes the dialog.
 */
package com.jallerex.homam.storiesfrombokhary2.Dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.jallerex.homam.storiesfrombokhary2.R;

public class ConfirmDialog {


    /**
     * Callback that holds the caller's action and runs only after the user confirms.
     */
    public interface Order {
        void confirmed();
    }

    public static void Show(Context context, String message,final Order order)
    {
        AlertDialog.Builder d = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        d.setMessage(message);

        d.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                order.confirmed();
            }
        });

        d.setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });
        d.show();

    }
}
