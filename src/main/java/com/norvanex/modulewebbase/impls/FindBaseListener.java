/*
 * Receives find-in-page results: the active match, the total matches and a LastOne flag.
 */
package com.norvanex.modulewebbase.impls;

public interface FindBaseListener {
    void onFindResultReceived(int mActiveMatch, int mTotalMatches,
                              boolean LastOne);
}
