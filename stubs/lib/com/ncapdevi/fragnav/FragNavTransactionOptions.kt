// Stand-in for FragNav's FragNavTransactionOptions (com.ncapdevi:frag-nav, not served by the
// registry): options for one fragment transaction.
package com.ncapdevi.fragnav

/**
 * Only allowStateLoss exists here; FragNav's options also carry animations and transitions.
 */
class FragNavTransactionOptions private constructor(builder: Builder) {
    val allowStateLoss: Boolean = builder.allowStateLoss

    class Builder {
        var allowStateLoss = false

        fun allowStateLoss(allow: Boolean): Builder {
            allowStateLoss = allow
            return this
        }

        fun build(): FragNavTransactionOptions = FragNavTransactionOptions(this)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
