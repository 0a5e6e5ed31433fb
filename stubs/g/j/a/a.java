// Stand-in for the list-animations library's view animation (obfuscated name kept as its callers use it): the
// entry animation of one list row.
package g.j.a;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

public class a {
    private final View view;
    private final AnimatorSet set = new AnimatorSet();

    /** Plays the animators together on the view; it is hidden until the start delay has passed. */
    public a(View view, Animator... animators) {
        this.view = view;
        set.playTogether(animators);
    }

    public void start(long delayMs) {
        view.setAlpha(0f);
        set.setStartDelay(delayMs);
        set.start();
    }

    /** Stops the animation and leaves the view in its final place. */
    public void cancel() {
        set.cancel();
        view.setAlpha(1f);
        view.setTranslationY(0f);
    }
}
