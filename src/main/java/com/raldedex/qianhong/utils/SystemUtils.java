/*
 * Plays the default notification sound once; when getDefaultUri returns null the method returns
 * without playing anything.
 */
package com.raldedex.qianhong.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

public class SystemUtils {


    /**
     * 功能:播放默认通知铃声
     */
    public static void startAlarm(Context context) {
        Uri alarmUrl = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if(alarmUrl==null){
            return;
        }
        Ringtone ringtone = RingtoneManager.getRingtone(context, alarmUrl);
        ringtone.play();
    }
}
