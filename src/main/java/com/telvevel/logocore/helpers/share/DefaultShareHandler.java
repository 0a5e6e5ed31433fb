/*
 * Builds an ACTION_SEND text intent from the mp_invite_text string, with the name and link filled
 * in. With no package name it goes through a chooser. Subclasses pass a package so the intent
 * targets that app directly, and ActivityNotFoundException is caught when that app is not
 * installed. onSuccess runs only after startActivity returned without that exception.
 */
package com.telvevel.logocore.helpers.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.utils.Logger;
import com.telvevel.movietriviahd.R;

/**
 * Shares a match invite link through the system's share chooser, or in one app (the subclasses).
 */
public class DefaultShareHandler {
    private final FragmentActivity activity;
    /**
     * Null means the chooser path; only the package-private constructor that subclasses use sets
     * it.
     */
    private final String packageName;

    public DefaultShareHandler(FragmentActivity activity) {
        this(activity, null);
    }

    DefaultShareHandler(FragmentActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    /**
     * Starts an ACTION_SEND share of the invite link under the user's name, then calls onSuccess;
     * nothing is called when no app can take it.
     */
    public void share(String name, String link, Runnable onSuccess) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.mp_invite_text, name, link));
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        try {
            // No chooser is used when a package is set, because setPackage already selects the
            // single app.
            activity.startActivity(packageName == null ? Intent.createChooser(intent, null) : intent);
        } catch (ActivityNotFoundException e) {
            Logger.log("ShareHandler", "No app to share with: " + packageName);
            // Returning here is what keeps onSuccess from running when no app can take the intent.
            return;
        }
        // Runs as soon as the share screen is launched, not when the user finishes sharing.
        onSuccess.run();
    }
}
