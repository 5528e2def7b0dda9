/*
 * Narrows the parent beacon parser: it parses the record as usual and keeps the result only when
 * isSecureUUID accepts it, returning null otherwise.
 */
package com.estimote.coresdk.recognition.internal.parsers;

import com.estimote.coresdk.recognition.internal.estimators.caches.RssiCache;
import com.estimote.coresdk.recognition.packets.Beacon;
import com.estimote.coresdk.recognition.utils.EstimoteBeacons;

public class SecureBeaconParser extends BeaconParser {
    public SecureBeaconParser(RssiCache rssiCache, Listener<Beacon> listener) {
        super(rssiCache, listener);
    }

    @Override
    public Beacon tryParse(UnparsedScanRecord input) {
        Beacon beacon = super.tryParse(input);
        return EstimoteBeacons.isSecureUUID(beacon) ? beacon : null;
    }
}
