// Stand-in for the aspect runtime's join point (b.b.a.a as the app calls it): holds the static
// part, the executing object, the target and the arguments it was made with.
package b.b.a;

public class a {
    public final b staticPart;
    public final Object thisObject;
    public final Object target;
    public final Object[] args;

    public a(b staticPart, Object thisObject, Object target, Object[] args) {
        this.staticPart = staticPart;
        this.thisObject = thisObject;
        this.target = target;
        this.args = args;
    }

    @Override
    public String toString() {
        return staticPart.toString();
    }
}
