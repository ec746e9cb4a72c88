/*
 * Deprecated mediation adapter contract: a destroy call plus the runtime classes of its additional
 * and server parameter types.
 */
package android.support.v4.os;

@Deprecated
public interface MediationAdapter<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS extends ServerParameters> {
    void destroy();

    Class<ADDITIONAL_PARAMETERS> getAdditionalParametersType();

    Class<SERVER_PARAMETERS> getServerParametersType();
}
