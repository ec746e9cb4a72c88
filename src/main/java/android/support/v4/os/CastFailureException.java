/*
 * A final ClassCastException subtype, built with or without a detail message.
 */
package android.support.v4.os;

public final class CastFailureException extends ClassCastException
{

    public CastFailureException()
    {
    }

    public CastFailureException(String message)
    {
        super(message);
    }
}
