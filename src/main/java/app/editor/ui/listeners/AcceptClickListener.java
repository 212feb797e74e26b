package app.editor.ui.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Accept button of the first-run privacy dialog. It stores "isFirstRun" as false in the "privacy"
 * preferences, which HomeActivity reads, so the dialog is not shown again, and closes the dialog.
 */
public class AcceptClickListener implements View.OnClickListener {

    public final Activity activity;
    public final AlertDialog dialog;

    public AcceptClickListener(Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("privacy", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isFirstRun", false);
        editor.apply();
        dialog.dismiss();
    }
}
