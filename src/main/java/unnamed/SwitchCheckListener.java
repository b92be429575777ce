/*
 * Applies a checked-state change of a switch on the vendor details screen to the shared
 * ConsentState singleton and then asks the screen to refresh. The screen's item id, position and
 * type, read on every event, pick which set or flag changes; additions and removals check
 * membership first, so repeating the same state changes nothing. Checking usually triggers UI and
 * list updates on the screen, while unchecking a set entry only removes it.
 */
package unnamed;

import android.widget.CompoundButton;

import com.selmemex.mobilesdk.ui.fragment.VendorsDetailsScreen;

import app.consent2.ConsentState;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * screen must be a VendorsDetailsScreen; switchKind 0 (legitimate interest) changes the vendor set
 * vendorLegIntIds or the publisher flag publisherLegIntConsent, and switchKind 1 (consent) the per-type
 * sets or the publisher flag publisherPurposeConsent (see ConsentStateUi for what each field stands for).
 */
public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * 0 and 1 are handled; any other value ends in throw null and a NullPointerException.
     */
    public final int switchKind;
    public final Object screen;

    public SwitchCheckListener(int switchKind, Object screen) {
        this.switchKind = switchKind;
        this.screen = screen;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Set set;
        Set set2;
        int kind = this.switchKind;
        // Kind 0 does not look at the item position and has no -1 guard, so every id other than -5
        // goes down the vendor set path.
        if (kind == 0) {
            VendorsDetailsScreen vendorsDetailsScreen = (VendorsDetailsScreen) this.screen;
            int itemId = vendorsDetailsScreen.getItemId();
            // itemId -5 (the publisher) is kept as a flag, not as a member of the set.
            if (itemId != -5) {
                // Both branches fetch the vendor legitimate-interest set, so set2 is that set
                // whether the switch is on or off.
                if (isChecked) {
                    set2 = ConsentState.INSTANCE.getVendorLegIntIds();
                } else {
                    set2 = ConsentState.INSTANCE.getVendorLegIntIds();
                }
                // Adding happens only if the id is absent, and only then do the UI update and the
                // second-list refresh run; e.g. checking id 12 twice adds it once and refreshes
                // once. Unchecking only removes the id and runs no UI update.
                if (isChecked && !set2.contains(((VendorsDetailsScreen) this.screen).getItemId())) {
                    ConsentState.INSTANCE.getVendorLegIntIds().add(((VendorsDetailsScreen) this.screen).getItemId());
                    ((VendorsDetailsScreen) this.screen).handleUIWhenVendorLegIntAccepted(((VendorsDetailsScreen) this.screen).getItemId());
                    ((VendorsDetailsScreen) this.screen).prepareSecondList(((VendorsDetailsScreen) this.screen).getItemId());
                } else if (!isChecked && set2.contains(((VendorsDetailsScreen) this.screen).getItemId())) {
                    // The Set boxes itemId, so remove deletes that value, never an index.
                    ConsentState.INSTANCE.getVendorLegIntIds().remove(((VendorsDetailsScreen) this.screen).getItemId());
                }
            } else if (itemId == -5) {
                // For the publisher the flag follows isChecked directly, the accept UI runs only
                // when checked, and the publisher lists are rebuilt in both cases.
                ConsentState.INSTANCE.setPublisherLegIntConsent(isChecked);
                if (isChecked) {
                    ((VendorsDetailsScreen) this.screen).handleUIWhenVendorLegIntAccepted(((VendorsDetailsScreen) this.screen).getItemId());
                }
                ((VendorsDetailsScreen) this.screen).prepareListsForPublisher();
            }
        } else if (kind == 1) {
            VendorsDetailsScreen vendorsDetailsScreen = (VendorsDetailsScreen) this.screen;
            // Nothing happens when the item position or the item id is -1.
            if (vendorsDetailsScreen.getItemPosition() != -1) {
                int itemId = vendorsDetailsScreen.getItemId();
                if (itemId != -1) {
                    // -5 is again stored as a flag, here publisherPurposeConsent, instead of as a set entry.
                    if (itemId == -5) {
                        // Mirrors the kind 0 publisher path: flag set to isChecked, accept UI only
                        // on check, lists rebuilt either way.
                        ConsentState.INSTANCE.setPublisherPurposeConsent(isChecked);
                        if (isChecked) {
                            ((VendorsDetailsScreen) this.screen).handleUIWhenVendorAccepted(((VendorsDetailsScreen) this.screen).getItemId());
                        }
                        ((VendorsDetailsScreen) this.screen).prepareListsForPublisher();
                    } else if (isChecked) {
                        int itemType = vendorsDetailsScreen.getItemType();
                        // itemType picks the set as PurposeDetailsScreen.consentSetFor does: 96 purposes,
                        // 100 special features, 101 and 102 vendors, 103 purpose legitimate interests; an
                        // unknown type gets a fresh LinkedHashSet, so nothing shared is changed.
                        if (itemType != 96) {
                            // Values 101 and 102 both resolve to the consented vendor set.
                            switch (itemType) {
                                case 100:
                                    set = ConsentState.INSTANCE.getSpecialFeatureOptInIds();
                                    break;
                                case 101:
                                    set = ConsentState.INSTANCE.getConsentedVendorIds();
                                    break;
                                case 102:
                                    set = ConsentState.INSTANCE.getConsentedVendorIds();
                                    break;
                                case 103:
                                    set = ConsentState.INSTANCE.getPurposeLegIntIds();
                                    break;
                                default:
                                    set = new LinkedHashSet();
                                    break;
                            }
                        } else {
                            // Type 96 is handled outside the switch and maps to the purpose
                            // consent set.
                            set = ConsentState.INSTANCE.getPurposeConsentIds();
                        }
                        // Membership is tested before adding, so an id already present triggers no
                        // add and no refresh.
                        if (!set.contains(((VendorsDetailsScreen) this.screen).getItemId())) {
                            // The set is resolved again from a fresh getItemType call with the
                            // same mapping, and the id goes into that set.
                            int currentItemType = ((VendorsDetailsScreen) this.screen).getItemType();
                            if (currentItemType != 96) {
                                switch (currentItemType) {
                                    case 100:
                                        set2 = ConsentState.INSTANCE.getSpecialFeatureOptInIds();
                                        break;
                                    case 101:
                                        set2 = ConsentState.INSTANCE.getConsentedVendorIds();
                                        break;
                                    case 102:
                                        set2 = ConsentState.INSTANCE.getConsentedVendorIds();
                                        break;
                                    case 103:
                                        set2 = ConsentState.INSTANCE.getPurposeLegIntIds();
                                        break;
                                    default:
                                        set2 = new LinkedHashSet();
                                        break;
                                }
                            } else {
                                set2 = ConsentState.INSTANCE.getPurposeConsentIds();
                            }
                            // With an unknown type the test above runs on an empty fresh set, so
                            // this add goes into a second throwaway set, yet the three screen
                            // calls below still run; e.g. type 50 with id 3 changes no shared set
                            // but refreshes the first and third lists.
                            set2.add(((VendorsDetailsScreen) this.screen).getItemId());
                            ((VendorsDetailsScreen) this.screen).handleUIWhenVendorAccepted(((VendorsDetailsScreen) this.screen).getItemId());
                            ((VendorsDetailsScreen) this.screen).prepareFirstList(((VendorsDetailsScreen) this.screen).getItemId());
                            ((VendorsDetailsScreen) this.screen).prepareThirdList(((VendorsDetailsScreen) this.screen).getItemId());
                        }
                    } else {
                        // Unchecking resolves the set the same way but only removes the id; no UI
                        // or list refresh follows.
                        int itemType = vendorsDetailsScreen.getItemType();
                        if (itemType != 96) {
                            switch (itemType) {
                                case 100:
                                    set2 = ConsentState.INSTANCE.getSpecialFeatureOptInIds();
                                    break;
                                case 101:
                                    set2 = ConsentState.INSTANCE.getConsentedVendorIds();
                                    break;
                                case 102:
                                    set2 = ConsentState.INSTANCE.getConsentedVendorIds();
                                    break;
                                case 103:
                                    set2 = ConsentState.INSTANCE.getPurposeLegIntIds();
                                    break;
                                default:
                                    set2 = new LinkedHashSet();
                                    break;
                            }
                        } else {
                            set2 = ConsentState.INSTANCE.getPurposeConsentIds();
                        }
                        // For an unknown type the fresh set is empty, contains is false and
                        // nothing is removed.
                        if (set2.contains(((VendorsDetailsScreen) this.screen).getItemId())) {
                            int currentItemType = ((VendorsDetailsScreen) this.screen).getItemType();
                            if (currentItemType != 96) {
                                switch (currentItemType) {
                                    case 100:
                                        set2 = ConsentState.INSTANCE.getSpecialFeatureOptInIds();
                                        break;
                                    case 101:
                                        set2 = ConsentState.INSTANCE.getConsentedVendorIds();
                                        break;
                                    case 102:
                                        set2 = ConsentState.INSTANCE.getConsentedVendorIds();
                                        break;
                                    case 103:
                                        set2 = ConsentState.INSTANCE.getPurposeLegIntIds();
                                        break;
                                    default:
                                        set2 = new LinkedHashSet();
                                        break;
                                }
                            } else {
                                set2 = ConsentState.INSTANCE.getPurposeConsentIds();
                            }
                            // Removal touches only the set for this type, e.g. type 100 and id 2
                            // removes 2 from the special feature set and leaves the others as they
                            // are.
                            set2.remove(((VendorsDetailsScreen) this.screen).getItemId());
                        }
                    }
                }
            }
        } else {
            throw null;
        }
    }
}
