/*
 * Merges two purchase lists through a HashSet, so entries the set treats as equal appear once,
 * with first-list entries kept. The output order follows set iteration, not input order.
 */
package app.purchase

import rx.functions.Func2

object PurchaseSetMerger : Func2<List<IapPurchase>, List<IapPurchase>, List<IapPurchase>> {
    override fun call(u1: List<IapPurchase>, u2: List<IapPurchase>): List<IapPurchase>? {
        val set: MutableSet<IapPurchase> = HashSet<IapPurchase>(u1)
        for (skuToken in u2) {
            if (!set.contains(skuToken)) set.add(skuToken)
        }
        return ArrayList<IapPurchase>(set)
    }
}
