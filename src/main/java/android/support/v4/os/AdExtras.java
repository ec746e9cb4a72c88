package android.support.v4.os;

/**
 * Marks a class of extra values passed along with an ad request.
 */
public interface AdExtras {
}
