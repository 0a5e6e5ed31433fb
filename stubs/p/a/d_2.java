// Stand-in for the tutorial overlay library's highlight size settings (obfuscated name kept as its callers use it).
package p.a;

public class d_2 {
    int minWidth;
    int minHeight;
    float startScaleX = 1f;
    float startScaleY = 1f;

    public d_2() {
    }

    /** The highlight is at least this big (px); a bigger target is highlighted whole. */
    public d_2 c(int minWidth, int minHeight) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        return this;
    }

    /** The highlight grows from this fraction of its size when the overlay appears. */
    public d_2 b(float startScaleX, float startScaleY) {
        this.startScaleX = startScaleX;
        this.startScaleY = startScaleY;
        return this;
    }
}
