/*
 * Builds and immediately shows a popup menu anchored to a view. The menu is a vertical
 * LinearLayout holding one TextView per string, with its background and text colour chosen from
 * the application's nightMode flag. An AnyLayer popup layer hosts the layout, and the int argument
 * picks its placement. Tapping an entry passes that entry's array index to the CallBack and then
 * dismisses the popup. All the work happens inside the constructor, so nothing needs to be called
 * afterwards.
 */
package com.norvanex.modulebase.views.pullListView;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norvanex.modulebase.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.ViewUtil;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;
import per.goweii.anylayer.dialog.DialogLayer;
import per.goweii.anylayer.popup.PopupLayer;
import per.goweii.anylayer.utils.AnimatorHelper;

public class FloatMenu {

    /**
     * Receives the zero-based index of the tapped entry in the item array.
     */
    public interface CallBack {
        void clickOne(int which);
    }

    /**
     * Shows the menu with default placement by running the four-argument constructor with left set
     * to 0, which builds and shows the popup.
     */
    public FloatMenu(View v, String[] item, CallBack mcb) {
        new FloatMenu(v, item, mcb, 0);
    }

    public FloatMenu(View v, String[] item, CallBack mcb, int left) {
        Context context = v.getContext();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Padding from ViewUtil.dp2px(6) is applied both to the container and to every entry.
        int dp3 = ViewUtil.dp2px(6);
        linearLayout.setPadding(dp3, dp3, dp3, dp3);
        // The application context must be a BaseApplication, because its nightMode flag chooses
        // the dark or light background here and white or black text for each entry below.
        boolean nightMode = ((BaseApplication) BaseApplication.getAppContext())
                .nightMode;
        if (nightMode) {
            linearLayout.setBackgroundResource(R.drawable.ignore_allbalck);
        } else {
            linearLayout.setBackgroundResource(R.drawable.ignore_black_gray_line);
        }

        // left: 1 aligns right, 2 shows above with a bottom animation, 3 places to the left, otherwise default
        DialogLayer mLayer = null;
        if (left == 1) {
            mLayer = AnyLayer.popup(v).horizontal(PopupLayer.Align.Horizontal.ALIGN_RIGHT).contentView(linearLayout);
        } else if (left == 2) {
            mLayer = AnyLayer.popup(v)
                    .vertical(PopupLayer.Align.Vertical.ABOVE)
                    .contentView(linearLayout).contentAnimator(new Layer.AnimatorCreator() {
                        @Override
                        public Animator createInAnimator(@NonNull View target) {
                            return AnimatorHelper.createBottomAlphaInAnim(target);
                        }

                        @Override
                        public Animator createOutAnimator(@NonNull View target) {
                            return AnimatorHelper.createBottomAlphaOutAnim(target);
                        }
                    });

        } else if (left == 3) {
            mLayer = AnyLayer.popup(v).horizontal(PopupLayer.Align.Horizontal.TO_LEFT).contentView(linearLayout);
        } else {
            mLayer = AnyLayer.popup(v).contentView(linearLayout);
        }

        // Indexes follow array order, so item {"Copy", "Delete"} reports 0 and 1, and duplicate
        // strings still get distinct indexes. An empty array shows an empty padded popup.
        int index = 0;
        for (String li : item) {
            TextView textView = new TextView(context);
            textView.setText(li);
            textView.setPadding(dp3, dp3, dp3, dp3);
            textView.setTextSize(14);
            if (nightMode) {
                textView.setTextColor(Color.WHITE);
            } else {
                textView.setTextColor(Color.BLACK);
            }
            // Effectively final copies, so the anonymous listener captures this entry's index and
            // the chosen layer.
            int finalIndex = index;
            DialogLayer finalMLayer = mLayer;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback runs before dismissal, while the popup is still on screen.
                    mcb.clickOne(finalIndex);
                    finalMLayer.dismiss();
                }
            });
            linearLayout.addView(textView);
            index++;
        }
        // Showing only after every entry has been added means the popup is first laid out with all
        // of its items.
        mLayer.show();

    }
}
