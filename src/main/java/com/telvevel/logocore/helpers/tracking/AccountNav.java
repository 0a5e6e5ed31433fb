/*
 * Shows a toast with the current user's name from the User singleton, using the activity given at
 * construction; Host lets an activity expose it.
 */
package com.telvevel.logocore.helpers.tracking;

import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.helpers.Messages;
import com.telvevel.logocore.models.user.User;

/**
 * Opens the signed-in user's account. In this build the account screen is a message with the
 * user's name.
 */
public class AccountNav {

    public interface Host {
        AccountNav getAccountNav();
    }

    private final FragmentActivity activity;

    public AccountNav(FragmentActivity activity) {
        this.activity = activity;
    }

    public void openAccount() {
        // The name is read at call time, so it reflects whoever is signed in when the account is
        // opened.
        Messages.showToast(activity, User.getInstance().getName());
    }
}
