/*
 * Server parameters with required keys label and class_name and optional key parameter, which
 * defaults to null.
 */
package android.support.v4.os;

public final class LabeledParameter extends ServerParameters {
    @ServerParameters.Parameter(name = "parameter", required = false)
    public String parameter = null;

    @ServerParameters.Parameter(name = "label", required = true)
    public String label;

    @ServerParameters.Parameter(name = "class_name", required = true)
    public String className;
}
