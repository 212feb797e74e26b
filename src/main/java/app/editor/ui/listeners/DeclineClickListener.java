package app.editor.ui.listeners;

import android.app.Activity;
import android.view.View;

/**
 * Decline button of the first-run privacy dialog. It closes the app the same way as the exit
 * dialog's yes button: every activity of the task is finished, then the process ends.
 */
public class DeclineClickListener implements View.OnClickListener {

    public final Activity activity;

    public DeclineClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishAffinity();
        System.exit(0);
    }
}
