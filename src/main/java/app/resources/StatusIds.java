/*
 * Aliases of raw sound resource ids; correctMc and wrongMc are separate files from correct and
 * wrong, so each sound can be changed on its own.
 */
package app.resources;

import com.telvevel.movietriviahd.R;

/**
 * Sounds handed to StatusNotifier.
 */
public final class StatusIds {
    public static final int FEEDBACK = R.raw.feedback;
    public static final int correct = R.raw.correct;
    public static final int correctMc = R.raw.correct_mc;
    public static final int wrong = R.raw.wrong;
    public static final int wrongMc = R.raw.wrong_mc;
}
