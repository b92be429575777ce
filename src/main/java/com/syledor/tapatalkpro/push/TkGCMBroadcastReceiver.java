package com.syledor.tapatalkpro.push;

import app.messaging.gcm.receiver.GcmBaseReceiver;

public class TkGCMBroadcastReceiver extends GcmBaseReceiver {}
