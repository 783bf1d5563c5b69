// Stand-in for the aspect runtime's factory (b.b.b.b.c as the app calls it): makes method
// signatures, static parts and join points that hold what they are given.
package b.b.b.b;

public class c {
    final String fileName;
    final Class<?> lexicalClass;

    public c(String fileName, Class<?> lexicalClass) {
        this.fileName = fileName;
        this.lexicalClass = lexicalClass;
    }

    /** makeSJP(kind, signature, line) */
    public b.b.a.b a(String kind, d signature, int line) {
        return new b.b.a.b(kind, signature, fileName, line);
    }

    /** makeMethodSig(modifiers, name, declaring type, parameter types, parameter names, exceptions, return type) */
    public d a(String modifiers, String name, String declaringType, String parameterTypes, String parameterNames,
            String exceptionTypes, String returnType) {
        return new d(modifiers, name, declaringType, parameterTypes, parameterNames, exceptionTypes, returnType);
    }

    /** makeJP(static part, this, target, arguments) */
    public static b.b.a.a a(b.b.a.b staticPart, Object thisObject, Object target, Object... args) {
        return new b.b.a.a(staticPart, thisObject, target, args);
    }
}
