/*
 * Zip combiner that returns a new list holding all of the first list's entries followed by the
 * second's; a null argument throws NullPointerException.
 */
package app.purchase

import rx.functions.Func2

object ListConcatenator : Func2<List<IapPurchase>, List<IapPurchase>, List<IapPurchase>> {
    override fun call(u1: List<IapPurchase>?, u2: List<IapPurchase>?): List<IapPurchase>? {
        val objects: MutableList<IapPurchase> = ArrayList()
        objects.addAll(u1!!)
        objects.addAll(u2!!)
        return objects
    }
}
