/*
 * Adds nothing to the Play services GcmReceiver, so it behaves exactly like the base receiver.
 */
package com.syledor.tapatalkpro.push;

import com.google.android.gms.gcm.GcmReceiver;

public class TkGCMBroadcastReceiver extends GcmReceiver {}
