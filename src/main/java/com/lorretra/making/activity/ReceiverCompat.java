/*
 * Thin wrappers for platform calls that exist only from API 26, marked @RequiresApi so callers
 * must check the version first, as refreshLocation does. createChannel returns a new
 * NotificationChannel; both registerReceiver overloads pass the flags straight to the activity's
 * registerReceiver and return its result.
 */
package com.lorretra.making.activity;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

public final class ReceiverCompat {
    @RequiresApi(Build.VERSION_CODES.O)
    public static NotificationChannel createChannel(
            String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public static Intent registerReceiver(FragmentActivity activity, BroadcastReceiver receiver,
                                          IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }

    /**
     * Act_Home's call resolves to this overload, the more specific one.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public static Intent registerReceiver(Act_Home activity, BroadcastReceiver receiver,
                                          IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }

}
