/*
 * Stand-in for the Estimote SDK (no registry serves it), written from the parsers under
 * src/main/java/com/estimote/coresdk/recognition/internal/parsers: the base of each packet parser.
 * parse hands each record to tryParse and passes a packet that it returns on to the listener.
 */
package com.estimote.coresdk.recognition.internal.parsers;

import com.estimote.coresdk.recognition.internal.estimators.caches.RssiCache;

public abstract class AbstractParser<T> implements Parser {

    protected final RssiCache rssiCache;
    private final Listener<T> listener;

    protected AbstractParser(RssiCache rssiCache, Listener<T> listener) {
        this.rssiCache = rssiCache;
        this.listener = listener;
    }

    /**
     * @return the packet in the record, or null when the record holds none of this parser's kind.
     */
    protected abstract T tryParse(UnparsedScanRecord input);

    /**
     * A record too short for its kind counts as one that failed to parse.
     */
    @Override
    public boolean parse(UnparsedScanRecord input) {
        T packet;
        try {
            packet = tryParse(input);
        } catch (RuntimeException e) {
            return false;
        }
        if (packet == null) {
            return false;
        }
        listener.onPacketFound(packet);
        return true;
    }

    public interface Listener<T> {
        void onPacketFound(T packet);
    }
}
