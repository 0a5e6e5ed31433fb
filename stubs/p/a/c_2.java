// Stand-in for the tutorial overlay library's highlight shape settings (obfuscated names kept as its callers use them).
package p.a;

public class c_2 {

    public enum a { Rectangle, Circle }

    a shape = a.Circle;

    public c_2() {
    }

    public c_2 a(a shape) {
        this.shape = shape;
        return this;
    }
}
