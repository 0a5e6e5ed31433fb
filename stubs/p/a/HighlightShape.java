// Stand-in for the tutorial overlay library's highlight shape settings.
package p.a;

public class HighlightShape {

    public enum Shape { Rectangle, Circle }

    Shape shape = Shape.Circle;

    public HighlightShape() {
    }

    public HighlightShape setShape(Shape shape) {
        this.shape = shape;
        return this;
    }
}
