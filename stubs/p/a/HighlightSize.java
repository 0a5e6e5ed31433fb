// Stand-in for the tutorial overlay library's highlight size settings.
package p.a;

public class HighlightSize {
    int minWidth;
    int minHeight;
    float startScaleX = 1f;
    float startScaleY = 1f;

    public HighlightSize() {
    }

    /** The highlight is at least this big (px); a bigger target is highlighted whole. */
    public HighlightSize setMinSize(int minWidth, int minHeight) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        return this;
    }

    /** The highlight grows from this fraction of its size when the overlay appears. */
    public HighlightSize setStartScale(float startScaleX, float startScaleY) {
        this.startScaleX = startScaleX;
        this.startScaleY = startScaleY;
        return this;
    }
}
