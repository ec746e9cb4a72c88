package android.support.v4.os;

import java.util.Arrays;

public class ParamChecks
{
    private ParamChecks()
    {
    }

    private static void throwParameterNull(String s)
    {
        StackTraceElement stacktraceelement = Thread.currentThread().getStackTrace()[3];
        java.lang.String s1 = stacktraceelement.getClassName();
        java.lang.String s2 = stacktraceelement.getMethodName();
        throw removeInternalFrames(new IllegalArgumentException((new StringBuilder()).append("Parameter specified as non-null is null: method ").append(s1).append(".").append(s2).append(", parameter ").append(s).toString()));
    }

    // Drops every stack frame up to and including the last one belonging to the given class.
    private static <T extends Throwable> T trimStackTrace(T t, String s)
    {
        StackTraceElement astacktraceelement[] = t.getStackTrace();
        int i = astacktraceelement.length;
        int j = -1;
        for(int k = 0; k < i; k++)
            if(s.equals(astacktraceelement[k].getClassName()))
                j = k;

        int l = j + 1;
        t.setStackTrace((StackTraceElement[])Arrays.copyOfRange(astacktraceelement, l, i));
        return t;
    }

    private static <T extends Throwable> T removeInternalFrames(T t)
    {
        return trimStackTrace(t, (android.support.v4.os.ParamChecks.class).getName());
    }

    public static void checkNotNull(Object obj, String s)
    {
label0:
        {
            if(obj != null)
                break label0;
            IllegalStateException throwable = removeInternalFrames(new IllegalStateException((new StringBuilder()).append(s).append(" must not be null").toString()));
            throw throwable;
        }
    }

    public static void checkParameterNotNull(Object obj, String s)
    {
        if(obj == null)
            throwParameterNull(s);
    }

    public static boolean areEqual(Object obj, Object obj1)
    {
        boolean flag;
        if(obj == null)
            flag = obj1 == null;
        else
            flag = obj.equals(obj1);
        return flag;
    }
}
