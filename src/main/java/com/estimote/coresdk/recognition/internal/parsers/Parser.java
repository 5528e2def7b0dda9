package com.estimote.coresdk.recognition.internal.parsers;

/**
 * One packet format. ParsersChain hands every scan record to each registered parser.
 */
public interface Parser {

    /**
     * Checks if given unparsed scan record contains valid packet.
     * If yes, it passes packet to assigned listener but still keeps listening for more packets.
     *
     * @param input an unparsed scan record
     * @return true if parser processed given packet successfully, or false if parsing failed
     */
    boolean parse(UnparsedScanRecord input);

}
