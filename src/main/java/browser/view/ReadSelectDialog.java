/*
 * Center dialog that lets the user pick one of two reading modes, shown as two cards whose first
 * card depends on OsUtil.isGecko(). initView() inflates the layout, wires the close button and a
 * header link, then calls switchMode() with the index stored under BOOKMODE to attach click
 * handlers and highlight the saved choice. A click saves the new index, redraws the highlight,
 * starts reading through HomeActivity when that is the context, and dismisses. show() builds the
 * view on first use and applies day or night colors on every call.
 */
package browser.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import browser.ui.activities.HomeActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulecommon.BaseCenterDialog;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulemain.R;
import com.norvanex.modulebase.utils.IntentUtil;

public class ReadSelectDialog extends BaseCenterDialog {

    boolean init;
    ListView lv_all;



    /**
     * Only stores the context; the view is inflated later, when show() finds mBuild still null and
     * calls init().
     */
    public ReadSelectDialog(Context context) {
        this.mContext = context;
    }


    /**
     * initView() runs before the inherited parepMenu() so mMDrawercontentView is already set when
     * parepMenu() runs.
     */
    @Override
    public void init() {

        initView();
        parepMenu();

        init = true;
    }


    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mMDrawercontentView = inflater.inflate(R.layout.residedialog_layout, null);
        lv_all = mMDrawercontentView.findViewById(R.id.lv_all);
        ImageView iv_hide = mMDrawercontentView.findViewById(R.id.iv_hide);
        iv_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dismiss();
            }
        });
        // The header text passes one of two fixed web addresses to IntentUtil.goSysLight, chosen
        // by OsUtil.isGecko().
        mMDrawercontentView.findViewById(R.id.tv_nickname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(!OsUtil.isGecko()){
                   IntentUtil.goSysLight(mContext,"https://circlereader.com/");
               }else{
                   IntentUtil.goSysLight(mContext,"https://greasyfork.org/zh-CN/scripts/377230-%E9%80%9A%E7%94%A8%E9%98%85%E8%AF%BB%E5%99%A8");
               }

            }
        });

        // BOOKMODE holds the index of the last chosen card; the default -1 matches no index, so on
        // first use no card is highlighted.
        int index = UserPreference.read("BOOKMODE",-1);
        switchMode(index);
    }

    /**
     * The first card differs by engine: without Gecko it is cl_rains_root0 and cl_root0 is hidden,
     * with Gecko it is cl_root0 and cl_rains_root0 is hidden; the second card is always cl_root1.
     */
    private void switchMode(int index) {
        int[] CLIds=new int[]{
               R.id.cl_root0, R.id.cl_root1};
        if(!OsUtil.isGecko()){
            CLIds=new int[]{
                    R.id.cl_rains_root0,R.id.cl_root1};
            //不显示三层书架
            mMDrawercontentView.findViewById(R.id.cl_root0).setVisibility(View.GONE);
        }else{
            //仅显示三层书架,不显示私人漫画云
            mMDrawercontentView.findViewById(R.id.cl_rains_root0).setVisibility(View.GONE);
        }

        // With index 1, cl_root1 gets the blue outline and the first card the translucent gray
        // background; with -1 both stay gray.
        for (int i=0;i<CLIds.length;i++){
            // finalI is an effectively final copy of i so the anonymous listener can capture it.
            int finalI = i;
            mMDrawercontentView.findViewById(CLIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // The choice is saved and the highlight redrawn before reading starts and the
                   // dialog closes; goRead is only reached when the dialog was created with a
                   // HomeActivity context.
                   UserPreference.save("BOOKMODE", finalI);
                   switchMode(finalI);
                   if(mContext instanceof HomeActivity){
                       ((HomeActivity)mContext).goRead("");
                   }
                   dismiss();
                }
            });

            if(finalI==index){
                mMDrawercontentView.findViewById(CLIds[i]).setBackgroundResource(R.drawable.ignore_blue_line);
            }else{
                mMDrawercontentView.findViewById(CLIds[i]).setBackgroundResource(R.drawable.ignore_gray_translate_50);
            }

        }
    }

    /**
     * Every call reapplies the night or day background and text colors, so a theme change between
     * showings is picked up.
     */
    @Override
    public synchronized void show() {
        if (mBuild == null) {
            init();
        }
        //判断是否黑夜模式
        View real_bg = mMDrawercontentView.findViewById(com.norvanex.modulecommon.R.id.real_bg);
        if(real_bg!=null){
            real_bg.setBackgroundResource(BaseApplication.getAppContext().isNightMode() ? com.norvanex.modulecommon.R.drawable.ignore_night : com.norvanex.modulecommon.R.drawable.ignore);
        }else{
            mMDrawercontentView.setBackgroundResource(BaseApplication.getAppContext().isNightMode() ? com.norvanex.modulecommon.R.drawable.ignore_night : com.norvanex.modulecommon.R.drawable.ignore);
        }
        mBuild.show();


        // The four labels are colored after mBuild.show(): white in night mode, black otherwise.
        TextView tv_title = mMDrawercontentView.findViewById(R.id.tv_title);
        TextView tv_main_circle = mMDrawercontentView.findViewById(R.id.tv_main_circle);
        TextView tv_main_cust = mMDrawercontentView.findViewById(R.id.tv_main_cust);
        TextView tv_main = mMDrawercontentView.findViewById(R.id.tv_main);

        if (BaseApplication.getAppContext().isNightMode()){
            tv_title.setTextColor(Color.WHITE);
            tv_main_circle.setTextColor(Color.WHITE);
            tv_main_cust.setTextColor(Color.WHITE);
            tv_main.setTextColor(Color.WHITE);
        }else{
            tv_title.setTextColor(Color.BLACK);
            tv_main_circle.setTextColor(Color.BLACK);
            tv_main_cust.setTextColor(Color.BLACK);
            tv_main.setTextColor(Color.BLACK);
        }




    }
}
