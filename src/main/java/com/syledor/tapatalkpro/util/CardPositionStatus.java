/*
 * Two constants naming the top and bottom edges.
 */
package com.syledor.tapatalkpro.util;

/**
 * Which edge of a card list gets the extra margin (read by CardItemDecoration).
 */
public enum CardPositionStatus {
    margin_top,
    margin_bottom
}
