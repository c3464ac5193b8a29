// Stand-in for the BigBang library (not served): the second network word splitter, sent to the
// app's own backend (the setting MYUSESERVICEv2) instead of a public segmentation service.
package com.baoyz.bigbang.segment;

import com.example.moduledatabase.sp.BaseMmkv;

public class NetworkParserPullword extends NetworkParser {

    public NetworkParserPullword() {
        super(BaseMmkv.read("MYUSESERVICEv2", "") + "/pullword");
    }
}
