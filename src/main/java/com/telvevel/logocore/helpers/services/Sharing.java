/*
 * Wraps an activity to send plain text through a system chooser. Creating one also hands the
 * activity to Rating, so Rating.prompt can only reach an activity after a Sharing has been made.
 */
package com.telvevel.logocore.helpers.services;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * Shares text through the system share sheet.
 */
public class Sharing {

    public interface Host {
        Sharing getSharing();
    }

    private final FragmentActivity activity;

    public Sharing(FragmentActivity activity) {
        this.activity = activity;
        Rating.attach(activity);
    }

    public void share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser is given a null title.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
