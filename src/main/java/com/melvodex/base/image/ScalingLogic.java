/*
 * Two image scaling choices, CROP and FIT, with no data or behavior of their own.
 */
package com.melvodex.base.image;

public enum ScalingLogic {
    CROP, FIT
}
