/*
 * Splits a JSON array of strings into sentences, reads them one at a time through ReadAloudService
 * and shows a floating control bar on the activity's decor view. startRead parses the text, sets
 * the index to -1, attaches the bar and calls next, which advances the index, reports the sentence
 * to the CallBack and plays it. The static onSentenceDone calls next again while playing and
 * running, so reading chains sentence by sentence. The buttons, the sentence list and the handlers
 * all share mCurrentIndex, isPlay, isRuning and isTouing. getInstance keeps one instance per
 * activity, and destory dismisses that instance and clears it.
 */
package com.eltetec.txtreaderlib.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetec.txtreaderlib.R;
import com.eltetec.txtreaderlib.read.ReadAloudService;
import com.example.moduledatabase.sp.UserPreference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.views.pullListView.FloatMenu;
import com.norvanex.modulenetrequest.ServiceApi;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

// 用于实现文字朗读，支持切割文本、搜索当前朗读句子的位置等功能

public class ReadaAloudUtil {

    /**
     * Hosts the overlay and is used for strings, UI-thread posts and service calls; getInstance
     * compares it to decide whether to reuse the instance.
     */
    private final Activity mContext;
    private View mRootView;
    /**
     * Set only by startRead; it receives each sentence, the user stop and the end of the list.
     */
    private CallBack mMcb;
    /**
     * Index of the sentence being read: -1 before the first, -99 after the last; next adds one
     * before reading.
     */
    private int mCurrentIndex;

    /**
     * True from startRead until dismiss completes; onSentenceDone chains only while it is set.
     */
    public boolean isRuning = false;
    /**
     * Holds the delayed reset of isTouing; destory drops whatever it still has queued.
     */
    public Handler touchHandler = new Handler();


    //存储切分后的所有句子
    private ArrayList<String> mCurrentTexts;

    /**
     * True while a finger is on the list and for 2 s after lifting; while true, notifyList and
     * showDanMuList do not auto-scroll.
     */
    boolean isTouing = false;

    public boolean isRuning() {
        return isRuning;
    }

    private static ReadaAloudUtil mInstance = null;

    //单例模式
    public static synchronized ReadaAloudUtil getInstance(Activity context) {
        // A new instance is built when there is none or when a different activity asks, so each
        // activity gets its own overlay.
        if (mInstance == null || mInstance.mContext != context) {
            mInstance = new ReadaAloudUtil(context);
        }
        return mInstance;
    }

    public ReadaAloudUtil(Activity context) {
        mContext = context;
    }


    //开始朗读
    public synchronized void startRead(String yuyin, CallBack mcb) {
        // Marked before parsing, so onSentenceDone can chain as soon as the first sentence
        // finishes.
        isRuning = true;
        mMcb = mcb;
        Gson gson = AppAllUseUtil.getInstance().getGson();
        // The input must be a JSON array of strings, e.g. ["你好。世界", "a.b"].
        ArrayList<String> webYuyinLists = gson.fromJson(yuyin, new TypeToken<ArrayList<String>>() {
        }.getType());
        // On an empty array it shows a toast and returns, leaving the old list, index and overlay
        // as they were.
        if (webYuyinLists.size() == 0) {
            ToastUtil.showEventBus(mContext.getString(R.string.no_can_read));
            return;
        }
        ArrayList<String> objects = new ArrayList<>();
        for (String web : webYuyinLists) {
            try {
                // Splits on 。 , . ; ! ? 、 and newline, dropping the delimiters and any empty
                // pieces, so "你好。世界\n" gives "你好" and "世界".
                String[] texts = web.split("[。,.;!?、\\n]");
                for (String text : texts) {
                    if (!TextUtils.isEmpty(text)) {
                        objects.add(text);
                    }
                }
            } catch (Exception e) {
                // If splitting throws, the whole string is kept as one sentence.
                objects.add(web);
            }
        }
        // The list adapter works on a copy made in showDanMuList, so this refresh updates the
        // highlight and scroll, not the rows shown.
        mCurrentTexts = objects;
        notifyList();
        // Set to -1 so that next's increment lands on sentence 0.
        setCurrentIndex(-1);
        // Inflating views needs the UI thread; runOnUiThread runs at once when already on it and
        // queues otherwise.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addView();
            }
        });
        next();
    }

    /**
     * Swaps in a new sentence list but keeps the index, overlay and playback, so the current index
     * then points into the new list.
     */
    public synchronized void changeArr(String yuyin, CallBack mcb) {
        Gson gson = AppAllUseUtil.getInstance().getGson();
        ArrayList<String> webYuyinLists = gson.fromJson(yuyin, new TypeToken<ArrayList<String>>() {
        }.getType());
        if (webYuyinLists.size() == 0) {
            ToastUtil.showEventBus(mContext.getString(R.string.no_can_read));
            return;
        }
        ArrayList<String> objects = new ArrayList<>();
        for (String web : webYuyinLists) {
            try {
                String[] texts = web.split("[。,.;!?、\\n]");
                for (String text : texts) {
                    if (!TextUtils.isEmpty(text)) {
                        objects.add(text);
                    }
                }
            } catch (Exception e) {
                objects.add(web);
            }
        }
        mCurrentTexts = objects;
        notifyList();
    }

    //通知消息列表消息变了
    private void notifyList() {
        // Does anything only when the overlay exists and the list is open; it scrolls only for
        // indexes above 0 and only when no touch is recent.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRootView != null) {
                    ListView lv_danmu = mRootView.findViewById(R.id.lv_danmu);
                    if (lv_danmu.getVisibility() == View.VISIBLE) {
                        BaseAdapter adapter = (BaseAdapter) lv_danmu.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            if (mCurrentIndex > 0) {
                                if (!isTouing)
                                    lv_danmu.smoothScrollToPosition(mCurrentIndex);
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Dismisses, then cancels the pending touch reset, then clears the singleton so the next
     * getInstance builds a fresh one.
     */
    public static void destory() {
        if (mInstance != null) {
            mInstance.dismiss();
            mInstance.touchHandler.removeCallbacksAndMessages(null);
        }
        mInstance = null;
    }

    /** The service finished the sentence being read: go on with the next while playing. */
    public static void onSentenceDone() {
        // A paused bar (isPlay false) or a dismissed one (isRuning false) stops the chain here.
        if (mInstance != null && mInstance.isPlay && mInstance.isRuning) {
            mInstance.next();
        }
    }

    //暂停朗读
    public void stopRead() {
        // Pausing clears isPlay so that onSentenceDone stops advancing; any exception, such as a
        // missing overlay, is swallowed.
        try {
            ReadAloudService.pause(mContext);
            ImageView iv_play = mRootView.findViewById(R.id.iv_play);
            iv_play.setImageResource(R.drawable.player_play);
            isPlay = false;
        } catch (Exception e) {
        }
    }

    //移除view
    public void dismiss() {
        try {
            // isPlay is reset so that a later startRead begins playing; the steps share one try,
            // so if an early step throws, the later ones, including clearing isRuning, are
            // skipped.
            isPlay = true;
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            ReadAloudService.stop(mContext);
            mCurrentTexts.clear();
            if (mMcb != null) {
                mMcb.stop();
            }
            isRuning = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //接口回调
    public interface CallBack {
        //当前朗读的句子及它在前面句子中出现的次数
        void searchKwIndex(String con, int cut);

        //用户结束了
        void stop();

        //播放完了
        void finish();
    }

    /**
     * True while playing; the play button flips it, while stopRead and the end of the list clear
     * it, and viewInPlay and dismiss set it.
     */
    boolean isPlay = true;

    //界面效果
    private void addView() {
        // When the bar is already attached it returns early, so repeated startRead calls reuse it
        // and listeners are bound only once.
        if (mRootView != null && mRootView.getParent() != null) {
            return;
        }
        Window window = mContext.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The decor view is passed as the parent only so that the inflated root gets FrameLayout
        // params; the bar is attached explicitly below.
        mRootView = inflater.inflate(R.layout.view_read_aloud, decorView, false);
        ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
        // Places the bar at bottom center, 66 dp above the bottom edge.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
            lp.bottomMargin = ViewUtil.dp2px(66);
            mRootView.setLayoutParams(lp);
        }
        decorView.addView(mRootView);


        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                decorView.invalidate();
            }
        }, 500);

        View iv_close = mRootView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        View iv_next = mRootView.findViewById(R.id.iv_next);
        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });

        View iv_last = mRootView.findViewById(R.id.iv_last);
        iv_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves back two because next adds one: from index 5 it sets 3 and next reads 4;
                // from 0 it sets -2, next gives -1 and clamps to 0.
                setCurrentIndex(mCurrentIndex - 2);
                next();
            }
        });

        View iv_play = mRootView.findViewById(R.id.iv_play);
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While playing it pauses and shows the play icon; otherwise, when reading has
                // finished (-99), it restarts from sentence 0 and then resumes.
                if (isPlay) {
                    ReadAloudService.pause(mContext);
                    ((ImageView) iv_play).setImageResource(R.drawable.player_play2);
                } else {
                    if (mCurrentIndex == -99) {
                        setCurrentIndex(-1);
                        next();
                    }
                    ReadAloudService.resume(mContext);
                    ((ImageView) iv_play).setImageResource(R.drawable.player_pause);
                }
                isPlay = !isPlay;
            }
        });

        View iv_settle = mRootView.findViewById(R.id.iv_settle);
        iv_settle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Item 0 opens the system TTS settings in a new task, and the other item posts a
                // sticky event to open a tab; both then dismiss the bar.
                String[] strs = new String[]{
                        mContext.getString(R.string.go_tts_settle),
                        mContext.getString(R.string.add_talk)
                };
                FloatMenu mFloatMenu = new FloatMenu(mRootView, strs, new FloatMenu.CallBack() {
                    @Override
                    public void clickOne(int index) {
                        if (index == 0) {
                            Intent intent = new Intent();
                            intent.setAction("com.android.settings.TTS_SETTINGS");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        } else {
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, ServiceApi.clubApi() + "archives/390/"));
                        }
                        dismiss();
                    }
                }, 2);
            }
        });

        // Toggles the sentence list; the arrow is rotated to 90° when the list opens and to 180°
        // when it closes.
        View ll_danmu = mRootView.findViewById(R.id.ll_danmu);
        ll_danmu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListView lv_danmu = mRootView.findViewById(R.id.lv_danmu);
                if (lv_danmu != null) {
                    if (lv_danmu.getVisibility() == View.GONE) {
                        showDanMuList();
                    } else {
                        lv_danmu.setVisibility(View.GONE);
                        ImageView iv_arrow = mRootView.findViewById(R.id.iv_arrow);
                        iv_arrow.setRotation(180F);
                    }
                }
            }
        });

        ListView lv_danmu = mRootView.findViewById(R.id.lv_danmu);
        lv_danmu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down cancels any pending reset and marks touching; up schedules the reset after
                // 2000 ms, and returning false lets the list still scroll and take clicks.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchHandler.removeCallbacksAndMessages(null);
                    isTouing = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchHandler.removeCallbacksAndMessages(null);
                    touchHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isTouing = false;
                        }
                    }, 2000);

                }
                return false;
            }
        });

        // The saved speed defaults to 1, shown as "x1.0".
        float read = UserPreference.read("READLOUDSPEED", 1f);
        TextView tv_speed = mRootView.findViewById(R.id.tv_speed);
        tv_speed.setText("x" + read);
        tv_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = mContext.getString(R.string.speed_f);
                String[] strs = new String[]{
                        title + "x0.5",
                        title + "x1",
                        title + "x1.5",
                        title + "x2.0",
                        title + "x3.0",
                        title + "x4.0"
                };
                FloatMenu mFloatMenu = new FloatMenu(mRootView, strs, new FloatMenu.CallBack() {
                    @Override
                    public void clickOne(int index) {
                        // Stripping the title leaves "x1.5" for the label; removing "x" then
                        // leaves "1.5", which is saved as 1.5f.
                        tv_speed.setText(strs[index].replace(title, ""));
                        String speed = strs[index].replace(title, "");
                        speed = speed.replace("x", "");
                        UserPreference.save("READLOUDSPEED", Float.parseFloat(speed));
                        // Only while the service runs is playback paused, resumed and shown as
                        // playing again.
                        if (ReadAloudService.running) {
                            ReadAloudService.pause(mContext);
                            ReadAloudService.resume(mContext);
                            viewInPlay();
                        }
                    }
                }, 2);

            }
        });


    }

    /**
     * Every index change goes through here, so the list highlight always follows the index.
     */
    private void setCurrentIndex(int currentIndex) {
        this.mCurrentIndex = currentIndex;
        notifyList();
    }


    //消息列表
    private void showDanMuList() {
        ListView lv_danmu = mRootView.findViewById(R.id.lv_danmu);
        ImageView iv_arrow = mRootView.findViewById(R.id.iv_arrow);
        iv_arrow.setRotation(90F);
        lv_danmu.setVisibility(View.VISIBLE);
        // The snapshot fixes the rows until the list is opened again.
        ArrayList<String> currentArrs = new ArrayList<>(mCurrentTexts);

        lv_danmu.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return currentArrs.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater mInflater = (LayoutInflater)
                        mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
                // Each row is inflated fresh, without reusing convertView; the row at the current
                // index is green and the others are white.
                View view = mInflater.inflate(R.layout.notice_item, null);
                TextView tv_title = view.findViewById(R.id.tv_title);
                if (position == mCurrentIndex) {
                    tv_title.setTextColor(Color.GREEN);
                } else {
                    tv_title.setTextColor(Color.WHITE);
                }
                tv_title.setText(currentArrs.get(position));
                return view;
            }
        });
        if (mCurrentIndex > 0) {
            if (!isTouing)
                lv_danmu.smoothScrollToPosition(mCurrentIndex);
        }
        lv_danmu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // next() advances by one, so the clicked sentence is read next
                int index = position - 1;
                // Only the index changes; the clicked sentence starts when the current one ends
                // via onSentenceDone or when next is pressed.
                setCurrentIndex(index);
            }
        });
    }

    //下一句
    public void next() {
        try {
            // Past the end it shows a toast, sets -99, shows the play icon, clears isPlay and
            // calls finish.
            setCurrentIndex(mCurrentIndex + 1);
            if (mCurrentIndex >= mCurrentTexts.size()) {
                ToastUtil.showEventBus(mContext.getString(R.string.play_finish));
                setCurrentIndex(-99);
                ImageView iv_play = mRootView.findViewById(R.id.iv_play);
                iv_play.setImageResource(R.drawable.player_play2);
                isPlay = false;
                if (mMcb != null) {
                    mMcb.finish();
                }
                return;
            }
            // A negative index, e.g. -1 after going back from the first sentence, is clamped to 0.
            if (mCurrentIndex < 0) {
                setCurrentIndex(0);
            }
            String text = mCurrentTexts.get(mCurrentIndex);
            // Counts the earlier sentences that contain this text; for ["好","你好","好"] at index 2
            // the text "好" gives 2, so the CallBack can find that occurrence.
            int inde = 0;
            for (int i = 0; i < mCurrentIndex; i++) {
                String str = mCurrentTexts.get(i);
                if (str.contains(text)) {
                    inde += 1;
                }
            }
            if (mMcb != null) {
                mMcb.searchKwIndex(text, inde);
            }
            // The caption is updated on the UI thread because next may run on another thread.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView tv_danmu = mRootView.findViewById(R.id.tv_danmu);
                    if (tv_danmu != null) {
                        tv_danmu.setText(text);
                    }
                }
            });
            // Any exception in next, for example before startRead has set the list, is swallowed.
            ReadAloudService.play(mContext, false, text, text, text, false, 2);
        } catch (Exception e) {
        }
    }

    /**
     * Only switches the icon and flag to playing; it does not start the service.
     */
    public void viewInPlay() {
        ImageView iv_play = (ImageView) mRootView.findViewById(R.id.iv_play);
        iv_play.setImageResource(R.drawable.player_pause);
        isPlay = true;
    }

}
