// Stand-in for the tutorial overlay library's builder: show() covers the activity with a dimmed overlay that leaves
// the target visible through a hole, dismiss() removes it.
package p.a;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class OverlayBuilder {
    private static final String TAG = "TutorialOverlay";

    /** ClickOnly: only the target takes taps while the overlay shows. Without a mode, any tap removes it. */
    public enum Mode { ClickOnly }

    private final Activity activity;
    private Mode mode;
    private HighlightSize size = new HighlightSize();
    private HighlightShape shape = new HighlightShape();
    private View target;
    private OverlayView overlay;

    public OverlayBuilder(Activity activity) {
        this.activity = activity;
    }

    public OverlayBuilder setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    public OverlayBuilder setSize(HighlightSize size) {
        this.size = size;
        return this;
    }

    public OverlayBuilder setShape(HighlightShape shape) {
        this.shape = shape;
        return this;
    }

    public OverlayBuilder setTarget(View target) {
        this.target = target;
        return this;
    }

    /** Shows the overlay over the whole window. */
    public void show() {
        if (overlay != null || target == null) {
            Log.w(TAG, overlay != null ? "Overlay already shown" : "No target to highlight");
            return;
        }
        overlay = new OverlayView(activity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.grow();
        // A target that leaves the window (its list reloaded, its page recycled) takes the overlay with it,
        // after the layout pass that detached it.
        target.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
                activity.getWindow().getDecorView().post(OverlayBuilder.this::dismiss);
            }
        });
    }

    /** Removes the overlay. */
    public void dismiss() {
        if (overlay != null) {
            ViewGroup parent = (ViewGroup) overlay.getParent();
            if (parent != null) {
                parent.removeView(overlay);
            }
            overlay = null;
        }
    }

    @SuppressLint("ViewConstructor")
    private class OverlayView extends View {
        private final Paint dim = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF hole = new RectF();
        private float scaleX = 1f;
        private float scaleY = 1f;

        OverlayView(Context context) {
            super(context);
            dim.setColor(Color.argb(180, 0, 0, 0));
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        void grow() {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(400);
            animator.addUpdateListener(a -> {
                float f = (float) a.getAnimatedValue();
                scaleX = size.startScaleX + (1f - size.startScaleX) * f;
                scaleY = size.startScaleY + (1f - size.startScaleY) * f;
                invalidate();
            });
            animator.start();
        }

        private void updateHole() {
            int[] targetPos = new int[2];
            int[] ownPos = new int[2];
            target.getLocationInWindow(targetPos);
            getLocationInWindow(ownPos);
            float cx = targetPos[0] - ownPos[0] + target.getWidth() / 2f;
            float cy = targetPos[1] - ownPos[1] + target.getHeight() / 2f;
            float halfW = Math.max(target.getWidth(), size.minWidth) / 2f * scaleX;
            float halfH = Math.max(target.getHeight(), size.minHeight) / 2f * scaleY;
            if (shape.shape == HighlightShape.Shape.Circle) {
                halfW = halfH = Math.max(halfW, halfH);
            }
            hole.set(cx - halfW, cy - halfH, cx + halfW, cy + halfH);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            updateHole();
            path.reset();
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (shape.shape == HighlightShape.Shape.Circle) {
                path.addCircle(hole.centerX(), hole.centerY(), hole.width() / 2f, Path.Direction.CW);
            } else {
                path.addRect(hole, Path.Direction.CW);
            }
            canvas.drawPath(path, dim);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mode == Mode.ClickOnly) {
                updateHole();
                // Inside the hole the touch falls through to the target; elsewhere the overlay swallows it.
                return !hole.contains(event.getX(), event.getY());
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
    }
}
