package com.syledor.tapatalkpro.dialog

/**
 * Records where the Kin flow was opened from; OPEN_FROM_UNKNOWN covers callers that give no
 * source.
 */
enum class KinOpenFrom {
    OPEN_FROM_UNKNOWN,
    OPEN_FROM_NOTIFICATION, // open from notification
    OPEN_FROM_MARKET_PLACE, // open from kin marketplace
    OPEN_FROM_TRIGGER, // open from any trigger event
    OPEN_FROM_POST_KIN_ICON, // open from post thread
    OPEN_FROM_VIP_DIALOG // open from vip dialog
}
