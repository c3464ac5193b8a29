// Stand-in for the BigBang library (not served): splits text into words on the device with the
// platform's word break rules, dropping the spaces between them.
package com.baoyz.bigbang.segment;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

public class SimpleParser {

    public void parse(String text, Callback<String[]> callback) {
        callback.finish(split(text));
    }

    static String[] split(String text) {
        BreakIterator words = BreakIterator.getWordInstance();
        words.setText(text);
        List<String> result = new ArrayList<>();
        for (int start = words.first(), end = words.next(); end != BreakIterator.DONE; start = end, end = words.next()) {
            String word = text.substring(start, end).trim();
            if (!word.isEmpty()) result.add(word);
        }
        return result.toArray(new String[0]);
    }
}
