package com.eltetec.txtreaderlib.read;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.eltetec.txtreaderlib.utils.ReadaAloudUtil;
import com.example.moduledatabase.sp.UserPreference;

/**
 * Read aloud over Android's TextToSpeech: play speaks one sentence, and when it is done the
 * reading panel (ReadaAloudUtil) is told to go on with the next. The service keeps the app
 * running while it reads in the background.
 */
public class ReadAloudService extends Service {
    /** True while a sentence is being read (not paused or stopped). */
    public static boolean running;
    private static TextToSpeech tts;
    private static String text;
    private static int utterance;

    /** Speaks content at the saved speed ("READLOUDSPEED"); the other arguments are not used. */
    public static void play(Context context, boolean aloudButton, String title, String subtitle, String content,
                            boolean pageChanged, int readType) {
        text = content;
        running = true;
        context.startService(new Intent(context, ReadAloudService.class));
        speak(context);
    }

    public static void pause(Context context) {
        running = false;
        if (tts != null) tts.stop();
    }

    /** Reads the current sentence again from its start (with the speed saved now). */
    public static void resume(Context context) {
        running = true;
        speak(context);
    }

    public static void stop(Context context) {
        running = false;
        text = null;
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        context.stopService(new Intent(context, ReadAloudService.class));
    }

    private static void speak(Context context) {
        if (tts == null) {
            Handler main = new Handler(Looper.getMainLooper());
            tts = new TextToSpeech(context.getApplicationContext(), status -> {
                if (status == TextToSpeech.SUCCESS && running) speak(context);
            });
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    String id = utteranceId;
                    main.post(() -> {
                        // Only the sentence last asked for moves the reading on
                        if (running && String.valueOf(utterance).equals(id)) ReadaAloudUtil.onSentenceDone();
                    });
                }

                @Override
                public void onError(String utteranceId) {
                    onDone(utteranceId);
                }
            });
        }
        if (text == null || !running) return;
        tts.setSpeechRate(UserPreference.read("READLOUDSPEED", 1f));
        // Before the engine is bound speaking fails; onInit then speaks again
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(++utterance));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
