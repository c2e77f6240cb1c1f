/*
 * Receiver whose onReceive does nothing; broadcast extends it and posts the notification.
 */
package com.evlerex.videocutter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class broadcast_receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
