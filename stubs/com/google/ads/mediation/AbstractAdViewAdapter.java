// Stand-in for the ad service's view adapter base: only the two metadata accessors that
// AdapterMetadataForwarder calls, each returning a field the caller sets.
package com.google.ads.mediation;

import android.os.Bundle;

public class AbstractAdViewAdapter {

    // takes the metadata handed on by the forwarder
    public interface MetadataReceiver {
        void receiveMetadata(Bundle metadata);
    }

    // gives the current metadata
    public interface MetadataSource {
        Bundle getAdMetadata();
    }

    public MetadataReceiver metadataReceiver;
    public MetadataSource metadataSource;

    public static MetadataReceiver getMetadataReceiver(AbstractAdViewAdapter adapter) {
        return adapter.metadataReceiver;
    }

    public static MetadataSource getMetadataSource(AbstractAdViewAdapter adapter) {
        return adapter.metadataSource;
    }
}
