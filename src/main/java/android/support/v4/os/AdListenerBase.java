package android.support.v4.os;

/**
 * Base of ad event listeners. Every callback does nothing unless overridden.
 */
public class AdListenerBase {

    public void onAdMetadataChanged() {
        // nothing by default
    }
}
