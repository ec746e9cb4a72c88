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
        // Both accessors must be non-null, or the change is dropped. Metadata is read when
        // notified, not cached.
        if (AbstractAdViewAdapter.zzb(adapter) != null) {
            if (AbstractAdViewAdapter.zza(adapter) != null) {
                Bundle adMetadata = AbstractAdViewAdapter.zzb(adapter).getAdMetadata();
                AbstractAdViewAdapter.zza(adapter).zzc(adMetadata);
            }
        }
    }
}
