/*
 * Throws NullPointerException for a null argument with a message naming it, and cuts the stack
 * trace so it starts at the caller rather than inside these helpers.
 */
package app.util.nullchecks;

import java.util.Arrays;

public class NullChecks {

    private NullChecks() {
    }

    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw trimStackTrace(new NullPointerException(name + " must not be null"));
        }
    }

    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throwNullParameter(name);
        }
    }

    /**
     * The index relies on the exact chain checkNotNullParameter, throwNullParameter,
     * parameterMessage; adding or removing a helper changes which method the message names.
     */
    private static String parameterMessage(String name) {
        // Frame 4 is the method whose parameter was null
        StackTraceElement element = Thread.currentThread().getStackTrace()[4];
        return "Parameter specified as non-null is null: method " + element.getClassName() + "." + element.getMethodName() + ", parameter " + name;
    }

    private static <T extends Throwable> T trimStackTrace(T throwable) {
        return trimStackTraceBelow(throwable, NullChecks.class.getName());
    }

    /**
     * Drops every frame up to and including the last one of class name; with no match the index
     * stays -1 and the whole trace is kept.
     */
    static <T extends Throwable> T trimStackTraceBelow(T throwable, String name) {
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        int size = stackTrace.length;
        int length = -1;

        for(int i = 0; i < size; ++i) {
            if (name.equals(stackTrace[i].getClassName())) {
                length = i;
            }
        }

        throwable.setStackTrace(Arrays.copyOfRange(stackTrace, length + 1, size));
        return throwable;
    }

    private static void throwNullParameter(String name) {
        throw trimStackTrace(new NullPointerException(parameterMessage(name)));
    }

}
