/*
 * Aliases of dimension resource ids for the logo page; each resolves at run time, so a per-screen
 * dimension resource changes the layout without any code change.
 */
package app.resources;

import com.telvevel.movietriviahd.R;

/**
 * Dimensions GameController sizes the logo page with.
 */
public final class DimenIds {
    public static final int bottomBarHeight = R.dimen.bottomBarHeight;
    public static final int bannerHeight = R.dimen.bannerHeight;
    public static final int questionPadding = R.dimen.questionPadding;
    public static final int answerSpacing = R.dimen.answerSpacing;
    public static final int minAnswerHeight = R.dimen.minAnswerHeight;
    public static final int wikiIndent = R.dimen.wikiIndent;
    public static final int paddingVertical = R.dimen.paddingVertical;
    public static final int paddingHorizontal = R.dimen.paddingHorizontal;
    public static final int tutorialSize = R.dimen.tutorialSize;
}
