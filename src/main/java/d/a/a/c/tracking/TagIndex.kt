package d.a.a.c.tracking

/**
 * Each key maps to a set, so duplicate IDs under one key collapse.
 */
internal class TagIndex constructor() {
    /**
     * This is what an index looks like, it maps keys to sets of IDs
     */
    val tagsByKey: HashMap<String, HashSet<String>> = HashMap()
}
