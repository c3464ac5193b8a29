// Stand-in for the BigBang library (not served): result of a text segmentation.
package com.baoyz.bigbang.segment;

public interface Callback<T> {

    void finish(T result);

    void error(Exception e);
}
