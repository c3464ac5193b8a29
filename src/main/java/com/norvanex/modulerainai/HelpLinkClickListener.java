package com.norvanex.modulerainai;


import com.norvanex.modulebase.utils.IntentUtil;
import android.view.View;

/**
 * Opens the fixed help article in the browser, using the owner's activity as context.
 */
class HelpLinkClickListener implements View.OnClickListener {

                final AiHelpView owner;

                HelpLinkClickListener(AiHelpView owner) {
                    this.owner = owner;
                }

                @Override
                public void onClick(View v) {
                    IntentUtil.goHome(AiHelpView.getActivity(owner),
                            "https://forum.example/index.php/archives/90/");
                }

}
