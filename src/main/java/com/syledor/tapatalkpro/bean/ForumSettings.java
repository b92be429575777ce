/*
 * Holds the editable settings of a user-made group as public fields with plain accessors; it is
 * Serializable, so it can be passed between screens. The text fields are null until set, and the
 * two flags are false until set.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * The editable settings of a user-made group (forum/get_settings).
 */
public class ForumSettings implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it breaks the reading of settings
     * serialized earlier.
     */
    public static final long serialVersionUID = -5807210486716373081L;

    public String name;
    public String description;
    public String logo;
    public String cover;
    /**
     * Kept as text; nothing in this class checks its format.
     */
    public String primaryColor;
    public String welcomeMessage;
    /**
     * A primitive, like canDeleteGroup, so a bean that was never filled in reads false for both.
     */
    public boolean enableWelcomeMessage;
    public boolean canDeleteGroup;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }

    public boolean isEnableWelcomeMessage() {
        return enableWelcomeMessage;
    }

    public void setEnableWelcomeMessage(boolean enableWelcomeMessage) {
        this.enableWelcomeMessage = enableWelcomeMessage;
    }

    public boolean isCanDeleteGroup() {
        return canDeleteGroup;
    }

    public void setCanDeleteGroup(boolean canDeleteGroup) {
        this.canDeleteGroup = canDeleteGroup;
    }
}
