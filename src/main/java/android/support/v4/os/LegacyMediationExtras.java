/*
 * Deprecated extras type that adds nothing to AdExtras but a distinct type.
 */
package android.support.v4.os;

@Deprecated
public interface LegacyMediationExtras extends AdExtras {
}
