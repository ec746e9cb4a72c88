/*
 * Listener that, on an ad metadata change, reads the adapter's current metadata Bundle from its
 * metadata source and passes it to its metadata receiver.
 */
package android.support.v4.os;

import android.os.Bundle;

import com.google.ads.mediation.AbstractAdViewAdapter;

public final class AdapterMetadataForwarder extends AdListenerBase {

    private final AbstractAdViewAdapter adapter;

    public AdapterMetadataForwarder(AbstractAdViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onAdMetadataChanged() {
        // Nothing happens unless both source and receiver are set; the source is fetched again
        // after the checks.
        if (AbstractAdViewAdapter.getMetadataSource(adapter) != null) {
            if (AbstractAdViewAdapter.getMetadataReceiver(adapter) != null) {
                Bundle adMetadata = AbstractAdViewAdapter.getMetadataSource(adapter).getAdMetadata();
                AbstractAdViewAdapter.getMetadataReceiver(adapter).receiveMetadata(adMetadata);
            }
        }
    }
}
