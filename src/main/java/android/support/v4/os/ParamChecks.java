/*
 * Null-argument checks and a null-tolerant equality test. Both failing checks build an exception
 * and strip every stack frame up to the last one in this class, so the trace starts in the calling
 * code. checkNotNull throws IllegalStateException with the given name. checkParameterNotNull goes
 * through throwParameterNull, which adds the calling method's class and name to its message.
 */
package android.support.v4.os;

import java.util.Arrays;

public class ParamChecks
{
    private ParamChecks()
    {
    }

    private static void throwParameterNull(String paramName)
    {
        // Index 3 skips getStackTrace, this method and checkParameterNotNull, so the method named
        // is correct only when this is reached through checkParameterNotNull.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        String className = caller.getClassName();
        String methodName = caller.getMethodName();
        throw removeInternalFrames(new IllegalArgumentException("Parameter specified as non-null is null: method " + className + "." + methodName + ", parameter " + paramName));
    }

    // Drops every stack frame up to and including the last one belonging to the given class.
    private static <T extends Throwable> T trimStackTrace(T t, String className)
    {
        StackTraceElement[] stackTrace = t.getStackTrace();
        int size = stackTrace.length;
        int lastIndex = -1;
        for(int i = 0; i < size; i++)
            if(className.equals(stackTrace[i].getClassName()))
                lastIndex = i;

        // If no frame matches, lastIndex stays -1 and the whole trace is kept; frames
        // [ParamChecks, ParamChecks, Caller] give lastIndex 1 and leave [Caller].
        t.setStackTrace(Arrays.copyOfRange(stackTrace, lastIndex + 1, size));
        return t;
    }

    private static <T extends Throwable> T removeInternalFrames(T t)
    {
        return trimStackTrace(t, ParamChecks.class.getName());
    }

    public static void checkNotNull(Object value, String name)
    {
        if(value == null)
            throw removeInternalFrames(new IllegalStateException(name + " must not be null"));
    }

    public static void checkParameterNotNull(Object value, String paramName)
    {
        if(value == null)
            throwParameterNull(paramName);
    }

    public static boolean areEqual(Object first, Object second)
    {
        // Two nulls count as equal; a non-null first argument decides through its own equals.
        if(first == null)
            return second == null;
        return first.equals(second);
    }
}
