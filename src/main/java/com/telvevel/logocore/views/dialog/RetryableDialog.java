/*
 * Base for notice dialogs with an empty spacer body and one button that only dismisses.
 */
package com.telvevel.logocore.views.dialog;

import com.telvevel.movietriviahd.R;

/**
 * Tells that something can be tried again later. Its one button closes it.
 */
public abstract class RetryableDialog extends ButtonDialog {

    @Override
    public int getStubLayout() {
        return R.layout.dlg_content_space;
    }

    @Override
    public boolean hasButton() {
        return true;
    }

    @Override
    public void onButtonClick() {
        dismissAllowingStateLoss();
    }
}
