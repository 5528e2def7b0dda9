/*
 * Fans each scan record out to every registered parser in insertion order. The LinkedHashSet keeps
 * that order and ignores a parser added twice, and process disregards each parser's result, so
 * several parsers may accept the same record.
 */
package com.estimote.coresdk.recognition.internal.parsers;

import java.util.LinkedHashSet;
import java.util.Set;

public class ParsersChain {

    private Set<Parser> parsers;

    public ParsersChain(int parserSize) {
        parsers = new LinkedHashSet<>(parserSize);
    }

    public void addParser(Parser parser) {
        parsers.add(parser);
    }

    public void process(UnparsedScanRecord record) {
        for (Parser parser : parsers) {
            parser.parse(record);
        }
    }

    public boolean removeParser(Parser parser){
        return parsers.remove(parser);
    }

    public int size() {
        return parsers.size();
    }
}
