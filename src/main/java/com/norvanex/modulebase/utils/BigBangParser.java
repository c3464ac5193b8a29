/*
 * Keeps two lazily created word-segmentation parsers, shared process-wide: a network parser built
 * from an api and a pull-word parser.
 */
package com.norvanex.modulebase.utils;

import com.baoyz.bigbang.segment.NetworkParser;
import com.baoyz.bigbang.segment.NetworkParserPullword;
import com.baoyz.bigbang.segment.SimpleParser;

public class BigBangParser {

    private static SimpleParser sParser;
    private static SimpleParser sParserPull;

    public static SimpleParser getSegmentParser() {
        // Null until getSegmentParser(api) has run.
        return sParser;
    }

    public static SimpleParser getSegmentParser(String api) {
        // The api only matters on first creation; later calls with another api still get the first
        // parser.
        if (sParser == null) {
            sParser = new NetworkParser(api);
        }
        return sParser;
    }

    public static SimpleParser getSegmentParserPullword() {
        if (sParserPull == null) {
            sParserPull = new NetworkParserPullword();
        }
        return sParserPull;
    }

}
