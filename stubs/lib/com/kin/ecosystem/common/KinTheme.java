// Stand-in for the Kin ecosystem SDK (com.kin.ecosystem, not on the registry): the look of the
// SDK's screens.
package com.kin.ecosystem.common;

public enum KinTheme {
    LIGHT,
    DARK
}
