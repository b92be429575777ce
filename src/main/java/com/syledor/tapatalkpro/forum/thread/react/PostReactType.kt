/*
 * The reaction kinds, each with its own tab and page.
 */
package com.syledor.tapatalkpro.forum.thread.react

enum class PostReactType {
    LIKE, THANK, DISLIKE, AWARD
}
