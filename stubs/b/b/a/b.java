// Stand-in for the aspect runtime's static part of a join point (b.b.a.b as the app calls it):
// holds the kind, the signature and the source location it was made with.
package b.b.a;

public class b {
    public final String kind;
    public final Object signature;
    public final String fileName;
    public final int line;

    public b(String kind, Object signature, String fileName, int line) {
        this.kind = kind;
        this.signature = signature;
        this.fileName = fileName;
        this.line = line;
    }

    @Override
    public String toString() {
        return kind + "(" + signature + ") " + fileName + ":" + line;
    }
}
