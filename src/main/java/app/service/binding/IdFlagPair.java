/*
 * Immutable pair holding a string tag and a verified flag.
 */
package app.service.binding;

public final class IdFlagPair {
    public final boolean verified;
    public final String tag;

    public IdFlagPair(String tag, boolean verified) {
        this.tag = tag;
        this.verified = verified;
    }
}
