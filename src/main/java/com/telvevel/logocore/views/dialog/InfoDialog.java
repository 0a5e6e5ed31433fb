/*
 * Builds the general message dialog. newInstance stores the title, the message and a dismissible
 * flag in the arguments. setImage, setPrimary and setSecondary add more argument keys and keep the
 * click actions in fields, so they must be called after the arguments exist and before showing.
 * onCreateView reads everything back: it hides empty texts, loads the image with an optional
 * scramble and wires the buttons.
 */
package com.telvevel.logocore.views.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvevel.logocore.helpers.ImageScrambler;
import com.telvevel.logocore.utils.AppUtils;
import com.telvevel.movietriviahd.R;

/**
 * Plain message dialog: a title, an optional image, a message and one or two buttons. The texts
 * live in the arguments; the button actions are plain fields, like the other dialogs' listeners.
 */
public class InfoDialog extends BasicDialog {
    public static final String TAG = InfoDialog.class.getSimpleName();

    private Runnable primaryAction;
    private Runnable secondaryAction;

    public static InfoDialog newInstance(String title, String message) {
        InfoDialog dialog = new InfoDialog();
        dialog.setArguments(messageArgs(title, message));
        return dialog;
    }

    static Bundle messageArgs(String title, String message) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        // Dismissible by default; AnswerDialog turns it off.
        args.putBoolean("dismissible", true);
        return args;
    }

    /**
     * A scrambleLid of 0 or more shows the image scrambled for that logo id.
     */
    public void setImage(String url, int scrambleLid) {
        // getArguments() is null until setArguments runs, so this needs a dialog built by
        // newInstance or given messageArgs.
        getArguments().putString("image", url);
        getArguments().putInt("scrambleLid", scrambleLid);
    }

    public void setPrimary(String text, Runnable action) {
        getArguments().putString("primary", text);
        primaryAction = action;
    }

    public void setSecondary(String text, Runnable action) {
        getArguments().putString("secondary", text);
        secondaryAction = action;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle args = getArguments();
        // Applied on every creation, so the flag kept in the arguments survives recreation.
        setDismissible(args.getBoolean("dismissible"));

        View view = inflater.inflate(R.layout.dlg_message, container, false);
        setText(view.findViewById(R.id.dlg_title), args.getString("title"));
        setText(view.findViewById(R.id.dlg_message), args.getString("message"));

        String image = args.getString("image");
        // A null or empty URL leaves the image view as the layout has it.
        if (!TextUtils.isEmpty(image)) {
            ImageView imageView = view.findViewById(R.id.dlg_image);
            imageView.setVisibility(View.VISIBLE);
            // The default of -1, used when setImage was never called, skips scrambling.
            int lid = args.getInt("scrambleLid", -1);
            DisplayImageOptions options = null;
            // Example: lid 7 adds a post-processor that scrambles the loaded bitmap for logo 7
            // before it is shown; lid -1 passes null options.
            if (lid >= 0) {
                options = AppUtils.newDisplayOptionsBuilder()
                        .postProcessor(bitmap -> ImageScrambler.scramble(bitmap, lid)).build();
            }
            ImageLoader.getInstance().displayImage(image, imageView, options);
        }

        // The primary button is always bound; with no text it keeps the layout's label and only
        // dismisses. After recreation both actions are null, so the buttons just dismiss.
        bindButton(view.findViewById(R.id.dlg_primary), args.getString("primary"), primaryAction);
        Button secondary = view.findViewById(R.id.dlg_secondary);
        // The secondary button appears only when setSecondary gave it text.
        if (args.getString("secondary") != null) {
            secondary.setVisibility(View.VISIBLE);
            bindButton(secondary, args.getString("secondary"), secondaryAction);
        }
        return view;
    }

    private void bindButton(Button button, String text, Runnable action) {
        if (text != null) {
            button.setText(text);
        }
        // The action runs before the dismiss, while the dialog is still attached.
        button.setOnClickListener(v -> {
            if (action != null) {
                action.run();
            }
            dismissAllowingStateLoss();
        });
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        // A null or empty text both clears and hides the view, so an untitled dialog shows no
        // blank title row.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
