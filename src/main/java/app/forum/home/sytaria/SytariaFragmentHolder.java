/*
 * Keeps the owning SytariaFragment so group-list host code can reach it.
 */
package app.forum.home.sytaria;

import app.expandable.GroupListHost;

public class SytariaFragmentHolder implements GroupListHost {

    public final SytariaFragment owner;

    public SytariaFragmentHolder(SytariaFragment owner) {
        this.owner = owner;
    }

}
