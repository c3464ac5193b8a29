/*
 * Decides whether a page may enter full screen, based on the permission status stored for the
 * current page's host. An allowed host goes straight to javaBridge.dofull with the original
 * argument. An ask status shows a round floating button that opens a four-choice menu when tapped.
 * If the button is not tapped within 6000 ms, it is removed and the request is dropped.
 * javaBridge.infull is cleared on each refusal path, and the tapped flag coordinates the click
 * handler with the delayed timeout.
 */
package com.example.modulewebExposed.utils;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.norvanex.modulewebbase.R;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.norvanex.modulebase.events.PowerBean;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.sqls.PowerProviderWrapper;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;

import per.goweii.anylayer.Layer;
import per.goweii.anylayer.floats.FloatLayer;

 class FullscreenRequestRunnable  implements Runnable{

    final JavaBridge javaBridge;

    final String original;

    FullscreenRequestRunnable(JavaBridge javaBridge, String original) {
        this.javaBridge = javaBridge;
        this.original = original;
    }

    @Override
    public void run() {
        // The host is taken from the current web view's URL, not from original, and the cast
        // requires mct to be a HomeActivityImpl.
        String url = ((HomeActivityImpl) javaBridge.mct).getCurrentWebView().getUrl();

            try {
                String host = UrlUtils.getHost(url);
                // Any status other than allow or ask falls through without calling dofull or
                // changing infull.
                PowerBean.Status status = PowerProviderWrapper.getFullStatus(host);

                if (status == PowerBean.Status.allow) {
                    javaBridge.dofull(original);
                } else if (status == PowerBean.Status.ask) {
                    // The card is 180 by 180 pixels with a corner radius of 90, half its side, so
                    // it is drawn as a circle around the image.
                    final CardView cardView = new CardView(javaBridge.mct);
                    ImageView imageView = new ImageView(javaBridge.mct);
                    imageView.setImageResource(R.drawable.iv_full);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setBackgroundResource(R.color.colorAccent_b);
                    cardView.addView(imageView);
                    cardView.setCardBackgroundColor(Color.TRANSPARENT);
                    cardView.setRadius(90);
                    cardView.setLayoutParams(new ViewGroup.LayoutParams(180, 180));
                    // A one-element array lets the anonymous click listener set a flag that the
                    // delayed check below can read, since captured locals must be effectively
                    // final.
                    final boolean[] tapped = {false};
                    // The layer starts at zero alpha and zero scale and is placed by percent at
                    // 1.0 across and 0.6 down. After 3000 ms without use it shifts to 0.6 alpha
                    // and 0.9 scale.
                    FloatLayer layer = new FloatLayer(javaBridge.mct)
                            .floatView(cardView)
                            .snapEdge(15)
                            .outside(true)
                            .defPercentX(1.0f)
                            .defPercentY(0.6f)
                            .defAlpha(0.f)
                            .defScale(0.f)
                            .normalAlpha(0.9f)
                            .normalScale(1.f)
                            .lowProfileDelay(3000)
                            .lowProfileAlpha(0.6f)
                            .lowProfileScale(0.9f)
                            .lowProfileIndent(0.5f)
                            .paddingLeft(45).paddingTop(45)
                            .paddingRight(45).paddingBottom(45)
                            .marginLeft(0).marginTop(0)
                            .marginRight(0).marginBottom(0)
                            .onFloatClick(new per.goweii.anylayer.Layer.OnClickListener() {
                                @Override
                                public void onClick(final Layer layer, View view) {
                                    // Setting the flag makes the 6000 ms timeout below return
                                    // early, leaving the layer and infull to the menu's handlers.
                                    tapped[0] = true;

                                    BottomMenu.show(((AppCompatActivity) javaBridge.mct), new String[]{javaBridge.mct.getString(R.string.agreethis),
                                            javaBridge.mct.getString(R.string.denythis), javaBridge.mct.getString(R.string.foreveragree),
                                            javaBridge.mct.getString(R.string.forverdeny)}, new OnMenuItemClickListener() {
                                        @Override
                                        public void onClick(String text, int index) {
                                            // The float button is removed whatever is chosen.
                                            // Indexes 0 and 2 call dofull, while 1 and 3 clear
                                            // infull. Indexes 2 and 3 also save a per-host FIR
                                            // rule, 0 for allow and 1 for deny, and show a toast.
                                            layer.dismiss();
                                            switch (index) {
                                                case 0:
                                                    javaBridge.dofull(original);
                                                    break;
                                                case 1:
                                                    javaBridge.infull = false;
                                                    break;
                                                case 2:
                                                    javaBridge.dofull(original);
                                                    String title = ((HomeActivityImpl) javaBridge.mct).getCurrentWebView().getTitle();
                                                    try {
                                                        // dofull has already been called, so a failure while
                                                        // saving only skips the rule and the toast.
                                                        PowerProviderWrapper.add(host, title, "FIR", 0);
                                                        ToastUtil.showShortToast(javaBridge.mct, javaBridge.mct.getResources().getString(R.string.white_full));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    break;
                                                case 3:
                                                    javaBridge.infull = false;
                                                    String title1 = ((HomeActivityImpl) javaBridge.mct).getCurrentWebView().getTitle();
                                                    try {
                                                        // The deny rule is saved after infull is cleared, so
                                                        // a storage failure still leaves the request
                                                        // refused.
                                                        PowerProviderWrapper.add(host, title1, "FIR", 1);
                                                        ToastUtil.showShortToast(javaBridge.mct, javaBridge.mct.getResources().getString(R.string.black_full));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    break;
                                            }
                                        }
                                    }).setOnDismissListener(new OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            // Closing the menu removes the button; without a
                                            // choice it counts as a refusal and clears infull.
                                            layer.dismiss();
                                            javaBridge.infull = false;
                                        }
                                    }).setTitle(javaBridge.mct.getResources().getString(R.string.web_req_full));
                                }
                            });
                    layer.show();

                    // The check runs 6000 ms after the layer is shown. Without a tap, the button
                    // is removed and infull is cleared, the same outcome as refusing.
                    cardView.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (tapped[0]) {
                                return;
                            }
                            layer.dismiss();
                            javaBridge.infull = false;
                        }
                    }, 6000);

                }

            } catch (Exception e) {
                // Any exception thrown while reading the status or building the layer is printed,
                // and infull is left as it was.
                e.printStackTrace();
        }
    }
}
