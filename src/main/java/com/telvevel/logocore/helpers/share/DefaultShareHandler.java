package com.telvevel.logocore.helpers.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.utils.Logger;
import com.telvevel.movietriviahd.R;

/**
 * Shares a match invite link through the system's share chooser.
 */
public class DefaultShareHandler {
    protected final FragmentActivity activity;

    public DefaultShareHandler(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Starts the share of the invite link under the user's name, then calls onSuccess.
     */
    public void share(String name, String link, Runnable onSuccess) {
        if (startShare(null, name, link)) onSuccess.run();
    }

    /**
     * Starts an ACTION_SEND share of the invite text: in the given app, or through the chooser when
     * packageName is null. Returns false when no app can take it.
     */
    protected boolean startShare(String packageName, String name, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.mp_invite_text, name, link));
        if (packageName != null) intent.setPackage(packageName);
        try {
            activity.startActivity(packageName == null ? Intent.createChooser(intent, null) : intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.log("ShareHandler", "No app to share with: " + packageName);
            return false;
        }
    }
}
