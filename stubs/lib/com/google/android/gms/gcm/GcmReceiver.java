// Stand-in for Google Play Services' GcmReceiver (play-services-gcm is not on Maven Central): the
// legacy GCM broadcast entry point. Legacy GCM pushes are not delivered here; pushes arrive through
// FirebaseMessagingService (TkFirebaseMessagingService).
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
