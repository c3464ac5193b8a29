/*
 * Splits text into words through a shared SimpleParser from BigBangParser and hands the cleaned
 * words to a CallBack. All state is static: fcKey selects the default parser. Once that parser
 * errors or returns nothing, initReady switches every later request to the pullword parser, and
 * nothing here resets it. Call init(Context, String) first so fcKey is set before the default
 * parser is built. Results from either parser pass through segmentDeal, which URL-decodes tokens
 * and drops blank or markup tokens.
 */
package com.norvanex.modulebase.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baoyz.bigbang.segment.Callback;
import com.baoyz.bigbang.segment.SimpleParser;

import java.net.URLDecoder;

public class MySegmenter {
    static String fcKey;
    private static volatile MySegmenter instance;
    private static SimpleParser sParser;
    private static SimpleParser sParserPull;
    private static boolean initReady=false;

    /**
     * The context is not read. The parser is built from whatever fcKey holds, which is why
     * init(Context, String) assigns fcKey before calling this.
     */
    public static void init(Context context) {
        sParser = BigBangParser.getSegmentParser(fcKey);
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads before they skip the lock.
     */
    public static MySegmenter getMySegmenterSingleton() {
        if (instance == null) {
            synchronized (MySegmenter.class) {
                if (instance == null) {
                    instance = new MySegmenter();
                }
            }
        }
        return instance;
    }

    public static void init(Context mct, String fc) {
        fcKey = fc;
        init(mct);
    }

    /**
     * Makes two passes. The first decodes each token, strips quotes, blanks unwanted ones and
     * counts the rest; the second copies the kept tokens in order. Example: {"a%20b", " ",
     * "%22x%22"} becomes "a b", blank, "x", so length is 2 and the result is {"a b", "x"}.
     */
    private String[] segmentDeal(String[] result) {
        if (result == null) {
            return new String[]{};
        }
        int length = 0;
        for (int i = 0; i < result.length; i++) {
            try {
                result[i] = URLDecoder.decode(result[i], "utf-8").replace("\"", "");
                // A token that is any substring of the font markup, such as "font" or ".", is
                // blanked, as are tokens that are only whitespace.
                if (result[i].trim().isEmpty() || "</font>.<font color=\"#cd0000\">".contains(result[i].toLowerCase()))
                    result[i] = "";
                else
                    length++;
            } catch (Exception ignored) {

            }
        }
        String[] mWd_lists = new String[length];
        int index = 0;
        for (int i = 0; i < result.length; i++) {
            try {
                if (!TextUtils.isEmpty(result[i].trim())) {
                    mWd_lists[index] = result[i];
                    index = index + 1;
                }
            } catch (Exception ignored) {

            }
        }
        return mWd_lists;
    }


    /**
     * mcb gets a result whenever a parser finishes, even with an empty array. When either parser
     * reports an error, mcb is never called for that request.
     */
    public void getResultDeal(String wd, CallBack mcb) {
       // Once the default parser has failed or returned nothing, use the pullword parser
       if(initReady){
           if(sParserPull ==null)
               sParserPull = BigBangParser.getSegmentParserPullword();
           sParserPull.parse(wd, new Callback<String[]>() {
               @Override
               public void finish(String[] result) {
                   mcb.onFinish(segmentDeal(result));
               }
               @Override
               public void error(Exception e) {

               }
           });
           return;
       }


        if (sParser == null)
            sParser = BigBangParser.getSegmentParser(fcKey);
        sParser.parse(wd, new Callback<String[]>() {
            @Override
            public void finish(String[] result) {
                // A null or empty result still reaches mcb as an empty array, but it flips
                // initReady so the next request goes to the pullword parser.
                if (result == null || result.length <= 0) {
                    initReady=true;
                    sParserPull = BigBangParser.getSegmentParserPullword();

                }
                mcb.onFinish(segmentDeal(result));
            }

            @Override
            public void error(Exception e) {
                // An error switches later requests to the pullword parser but does not retry this
                // one.
                initReady=true;
                sParserPull = BigBangParser.getSegmentParserPullword();

            }
        });
    }

    public interface CallBack {
        void onFinish(String[] results);
    }

}
