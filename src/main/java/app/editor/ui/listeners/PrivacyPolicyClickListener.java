package app.editor.ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import priledor.videomaker.vidfactory.R;

/**
 * Link of the first-run privacy dialog. It opens the policy address, kept in the
 * privacy_policy_url string, with ACTION_VIEW. If no app can handle it, startActivity throws.
 */
public class PrivacyPolicyClickListener implements View.OnClickListener {

    public final Activity activity;

    public PrivacyPolicyClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(activity.getString(R.string.privacy_policy_url)));
        activity.startActivity(intent);
    }
}
