// Stand-in for the aspect runtime's method signature (the type b.b.b.b.c's a(7 strings) returns):
// holds the parts it is made from.
package b.b.b.b;

public class d {
    public final String modifiers;
    public final String name;
    public final String declaringType;
    public final String parameterTypes;
    public final String parameterNames;
    public final String exceptionTypes;
    public final String returnType;

    d(String modifiers, String name, String declaringType, String parameterTypes, String parameterNames,
            String exceptionTypes, String returnType) {
        this.modifiers = modifiers;
        this.name = name;
        this.declaringType = declaringType;
        this.parameterTypes = parameterTypes;
        this.parameterNames = parameterNames;
        this.exceptionTypes = exceptionTypes;
        this.returnType = returnType;
    }

    @Override
    public String toString() {
        return returnType + " " + declaringType + "." + name + "(" + parameterTypes + ")";
    }
}
