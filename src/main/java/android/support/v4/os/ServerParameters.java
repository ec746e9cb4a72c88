package android.support.v4.os;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Base of the classes whose annotated fields receive a mediation adapter's server parameters.
 */
public abstract class ServerParameters {

    /**
     * Marks a field filled from the server parameter of the given name. Required parameters have
     * no default.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Parameter {
        String name();

        boolean required() default true;
    }
}
