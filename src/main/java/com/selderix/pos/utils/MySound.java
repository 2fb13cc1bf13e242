/*
 * Plays a preloaded scan beep through a single shared SoundPool, and vibrates only when the
 * Vibrate_Status preference is true, with true as the default.
 */
package com.selderix.pos.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.selderix.pos.R;

public class MySound {

    /**
     * Created once by getMySound, which keeps the context from the first call and ignores the
     * contexts passed later.
     */
    private static MySound mySound = null;
    private SoundPool soundpool = null;
    private int errorsoundid;
    private int scansoundid;
    private Context context;
    public static final String Vibrate_Status = "Vibrate_Status";

    public MySound(Context context) {
        this.context=context;

        // There is one stream at most, so starting a new sound stops the one still playing.
        soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);

        // SoundPool loads these asynchronously, so a play call made before loading finishes is
        // silent.
        errorsoundid = soundpool.load(context, R.raw.error, 1);
        scansoundid = soundpool.load(context, R.raw.barcodebeep, 1);
    }


    public static MySound getMySound(Context context) {
        if (mySound == null) {
            mySound = new MySound(context);
        }
        return mySound;
    }

    public void scanSound() {
        soundpool.play(scansoundid, 1.0F, 1.0F, 0, 0, 1.0F);
    }

    public void errorSound() {
    }
    /**
     *
     * @param milliseconds 多少毫秒
     */
    public void Vibrate(long milliseconds){
        // PrefTool keeps this flag in its own preference file named Vibrate_Status.
        boolean status= PrefTool.getBooleanPreferences(context,Vibrate_Status,true);
        if(status) {
            Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vib.vibrate(milliseconds);
        }
    }
}
