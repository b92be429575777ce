// Stand-in for the Kin ecosystem SDK (com.kin.ecosystem, not on the registry): an offer the app
// shows in the Kin marketplace.
package com.kin.ecosystem.common.model;

public abstract class NativeOffer {
    public enum OfferType {
        EARN,
        SPEND
    }

    private final String id;
    private int amount;
    private String title;
    private String description;
    private String image;

    public NativeOffer(String id) {
        this.id = id;
    }

    public abstract OfferType getOfferType();

    public String getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }

    public NativeOffer setAmount(int amount) {
        this.amount = amount;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public NativeOffer setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public NativeOffer setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getImage() {
        return image;
    }

    public NativeOffer setImage(String image) {
        this.image = image;
        return this;
    }
}
