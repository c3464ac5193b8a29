/*
 * Posted to the UI thread by ApplyEnabledStateRunnable; hands its re-marked item list to the
 * owner's adapter.
 */
package browser.utils;

import java.util.ArrayList;

class RefreshUiRunnable implements Runnable {
  final ApplyEnabledStateRunnable outer;

  final ArrayList copy;

  @Override
  public void run() {
    outer.owner.mSettleAdapter.notifyDataSetChanged(copy);
  }

  RefreshUiRunnable(final ApplyEnabledStateRunnable closure, final ArrayList array) {
    outer = closure;
    copy=array;
  }
}
