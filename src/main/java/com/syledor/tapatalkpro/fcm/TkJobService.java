/*
 * Declares an empty subclass of r_2 that adds no members of its own.
 */
package com.syledor.tapatalkpro.fcm;

import d.l.a.r_2;

public class TkJobService extends r_2 {
}
