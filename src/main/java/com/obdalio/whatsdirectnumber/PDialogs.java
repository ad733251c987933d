/*
 * Inflates the suggestion form and stores its fields, the builder and the dialog in Suggest's
 * static fields, where Suggest's own code reads them. dismiss closes whichever dialog showCustom
 * stored last, so it needs a prior showCustom call.
 */
package com.obdalio.whatsdirectnumber;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Shows Suggest's feedback form in Suggest's static builder and dialog.
 */
public class PDialogs {
    /**
     * Each call overwrites Suggest's fields, so only the latest form's views stay reachable
     * through them.
     */
    public static void showCustom(Context c) {
        View form = LayoutInflater.from(c).inflate(R.layout.suggest_dialog, null);
        Suggest.nameTexts = form.findViewById(R.id.sgname);
        Suggest.emailTexts = form.findViewById(R.id.sgemail);
        Suggest.edtTexts = form.findViewById(R.id.sgtext);
        Suggest.submitbtn = form.findViewById(R.id.sgsubmit);
        Suggest.cancelbtn = form.findViewById(R.id.sgcancel);
        Suggest.cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Suggest.cb = new AlertDialog.Builder(c).setView(form);
        Suggest.cd = Suggest.cb.create();
        Suggest.cd.show();
    }

    public static void dismiss() {
        Suggest.cd.dismiss();
    }
}
