/*
 * Checks that AdapterMetadataForwarder hands the Bundle from the adapter's metadata source to its
 * metadata receiver only when both are set, and that it passes that same instance rather than a
 * copy.
 */
package android.support.v4.os;

import static org.junit.Assert.*;

import android.os.Bundle;

import com.google.ads.mediation.AbstractAdViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdapterMetadataForwarderTest {

    @Test
    public void metadataForwardedOnlyWithBothEnds() {
        final Bundle metadata = new Bundle();
        final Bundle[] got = new Bundle[1];
        AbstractAdViewAdapter adapter = new AbstractAdViewAdapter();
        AdapterMetadataForwarder forwarder = new AdapterMetadataForwarder(adapter);
        adapter.metadataReceiver = m -> got[0] = m;
        // Receiver set but no source: nothing may be delivered.
        forwarder.onAdMetadataChanged();
        adapter.metadataReceiver = null;
        adapter.metadataSource = () -> metadata;
        // Source set but receiver cleared: got[0] must still be empty.
        forwarder.onAdMetadataChanged();
        assertNull(got[0]);
        adapter.metadataReceiver = m -> got[0] = m;
        forwarder.onAdMetadataChanged();
        assertSame(metadata, got[0]);
    }
}
