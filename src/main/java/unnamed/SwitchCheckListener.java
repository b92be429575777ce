package unnamed;

import android.widget.CompoundButton;

import com.selmemex.mobilesdk.ui.fragment.VendorsDetailsScreen;

import app.consent2.ConsentState;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * $obj$ must be a VendorsDetailsScreen; id 0 (legitimate interest) changes the vendor set
 * consentedPurposeIds or the publisher flag ready, and id 1 (consent) the per-type sets or the
 * publisher flag enabledFallback (see ConsentStateUi for what each field stands for).
 */
public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int $id$;
    public final Object $obj$;

    public SwitchCheckListener(int i, Object obj) {
        this.$id$ = i;
        this.$obj$ = obj;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        Set set;
        Set set2;
        int i = this.$id$;
        if (i == 0) {
            VendorsDetailsScreen vendorsDetailsScreen = (VendorsDetailsScreen) this.$obj$;
            int i2 = vendorsDetailsScreen.getItemId();
            // itemId -5 (the publisher) is kept as a flag, not as a member of the set.
            if (i2 != -5) {
                ConsentState consentState = ConsentState.INSTANCE;
                if (z) {
                    set2 = (Set) ConsentState.INSTANCE.getConsentedPurposeIds();
                } else {
                    set2 = (Set) ConsentState.INSTANCE.getConsentedPurposeIds();
                }
                // Adds only when absent, so the UI handler and prepareSecondList run once per real
                // change.
                if (z && !set2.contains(((VendorsDetailsScreen) this.$obj$).getItemId())) {
                    ConsentState consentState2 = ConsentState.INSTANCE;
                    ((Set) ConsentState.INSTANCE.getConsentedPurposeIds()).add(((VendorsDetailsScreen) this.$obj$).getItemId());
                    ((VendorsDetailsScreen) this.$obj$).handleUIWhenVendorLegIntAccepted(((VendorsDetailsScreen) this.$obj$).getItemId());
                    ((VendorsDetailsScreen) this.$obj$).prepareSecondList(((VendorsDetailsScreen) this.$obj$).getItemId());
                } else if (!z && set2.contains(((VendorsDetailsScreen) this.$obj$).getItemId())) {
                    // The raw Set boxes itemId, so remove deletes that value, never an index.
                    ConsentState consentState3 = ConsentState.INSTANCE;
                    ((Set) ConsentState.INSTANCE.getConsentedPurposeIds()).remove(((VendorsDetailsScreen) this.$obj$).getItemId());
                }
            } else if (i2 == -5) {
                ConsentState consentState4 = ConsentState.INSTANCE;
                // Written first, so the lists are rebuilt after the flag holds its new value.
                ConsentState.INSTANCE.setReady(z);
                if (z) {
                    ((VendorsDetailsScreen) this.$obj$).handleUIWhenVendorLegIntAccepted(((VendorsDetailsScreen) this.$obj$).getItemId());
                }
                ((VendorsDetailsScreen) this.$obj$).prepareListsForPublisher();
            }
        } else if (i == 1) {
            VendorsDetailsScreen vendorsDetailsScreen2 = (VendorsDetailsScreen) this.$obj$;
            // Nothing happens while the position or the id is still -1.
            if (vendorsDetailsScreen2.getItemPosition() != -1) {
                int i3 = vendorsDetailsScreen2.getItemId();
                if (i3 != -1) {
                    // -5 is again stored as a flag, here enabledFallback, instead of as a set entry.
                    if (i3 == -5) {
                        ConsentState consentState5 = ConsentState.INSTANCE;
                        ConsentState.INSTANCE.setEnabledFallback(z);
                        if (z) {
                            ((VendorsDetailsScreen) this.$obj$).handleUIWhenVendorAccepted(((VendorsDetailsScreen) this.$obj$).getItemId());
                        }
                        ((VendorsDetailsScreen) this.$obj$).prepareListsForPublisher();
                    } else if (z) {
                        int i4 = vendorsDetailsScreen2.getItemType();
                        // itemType picks the set as PurposeDetailsScreen.consentSetFor does: 96 purposes,
                        // 100 special features, 101 and 102 vendors, 103 purpose legitimate interests; an
                        // unknown type gets a fresh LinkedHashSet, so nothing shared is changed.
                        if (i4 != 96) {
                            switch (i4) {
                                case 100:
                                    ConsentState consentState6 = ConsentState.INSTANCE;
                                    set = (Set) ConsentState.INSTANCE.getVendorIds();
                                    break;
                                case 101:
                                    ConsentState consentState7 = ConsentState.INSTANCE;
                                    set = (Set) ConsentState.INSTANCE.getConsentedVendorIds();
                                    break;
                                case 102:
                                    ConsentState consentState8 = ConsentState.INSTANCE;
                                    set = (Set) ConsentState.INSTANCE.getConsentedVendorIds();
                                    break;
                                case 103:
                                    ConsentState consentState9 = ConsentState.INSTANCE;
                                    set = (Set) ConsentState.INSTANCE.getSpecialFeatureIds();
                                    break;
                                default:
                                    set = new LinkedHashSet();
                                    break;
                            }
                        } else {
                            ConsentState consentState10 = ConsentState.INSTANCE;
                            set = (Set) ConsentState.INSTANCE.getLegIntPurposeIds();
                        }
                        // Checked first, so switching on an id already present does no UI work.
                        if (!set.contains(((VendorsDetailsScreen) this.$obj$).getItemId())) {
                            int i5 = ((VendorsDetailsScreen) this.$obj$).getItemType();
                            // The set is looked up again; this mapping must stay identical to the
                            // one above.
                            if (i5 != 96) {
                                switch (i5) {
                                    case 100:
                                        ConsentState consentState11 = ConsentState.INSTANCE;
                                        set2 = (Set) ConsentState.INSTANCE.getVendorIds();
                                        break;
                                    case 101:
                                        ConsentState consentState12 = ConsentState.INSTANCE;
                                        set2 = (Set) ConsentState.INSTANCE.getConsentedVendorIds();
                                        break;
                                    case 102:
                                        ConsentState consentState13 = ConsentState.INSTANCE;
                                        set2 = (Set) ConsentState.INSTANCE.getConsentedVendorIds();
                                        break;
                                    case 103:
                                        ConsentState consentState14 = ConsentState.INSTANCE;
                                        set2 = (Set) ConsentState.INSTANCE.getSpecialFeatureIds();
                                        break;
                                    default:
                                        set2 = new LinkedHashSet();
                                        break;
                                }
                            } else {
                                ConsentState consentState15 = ConsentState.INSTANCE;
                                set2 = (Set) ConsentState.INSTANCE.getLegIntPurposeIds();
                            }
                            // The boxed itemId is added, then the UI handler runs and the first
                            // and third lists are rebuilt for it.
                            set2.add(((VendorsDetailsScreen) this.$obj$).getItemId());
                            ((VendorsDetailsScreen) this.$obj$).handleUIWhenVendorAccepted(((VendorsDetailsScreen) this.$obj$).getItemId());
                            ((VendorsDetailsScreen) this.$obj$).prepareFirstList(((VendorsDetailsScreen) this.$obj$).getItemId());
                            ((VendorsDetailsScreen) this.$obj$).prepareThirdList(((VendorsDetailsScreen) this.$obj$).getItemId());
                        }
                    } else {
                        int i6 = vendorsDetailsScreen2.getItemType();
                        if (i6 != 96) {
                            switch (i6) {
                                case 100:
                                    ConsentState consentState16 = ConsentState.INSTANCE;
                                    set2 = (Set) ConsentState.INSTANCE.getVendorIds();
                                    break;
                                case 101:
                                    ConsentState consentState17 = ConsentState.INSTANCE;
                                    set2 = (Set) ConsentState.INSTANCE.getConsentedVendorIds();
                                    break;
                                case 102:
                                    ConsentState consentState18 = ConsentState.INSTANCE;
                                    set2 = (Set) ConsentState.INSTANCE.getConsentedVendorIds();
                                    break;
                                case 103:
                                    ConsentState consentState19 = ConsentState.INSTANCE;
                                    set2 = (Set) ConsentState.INSTANCE.getSpecialFeatureIds();
                                    break;
                                default:
                                    set2 = new LinkedHashSet();
                                    break;
                            }
                        } else {
                            ConsentState consentState20 = ConsentState.INSTANCE;
                            set2 = (Set) ConsentState.INSTANCE.getLegIntPurposeIds();
                        }
                        // Removes only when present; switching off never rebuilds lists here.
                        if (set2.contains(((VendorsDetailsScreen) this.$obj$).getItemId())) {
                            int i7 = ((VendorsDetailsScreen) this.$obj$).getItemType();
                            if (i7 != 96) {
                                switch (i7) {
                                    case 100:
                                        ConsentState consentState21 = ConsentState.INSTANCE;
                                        set2 = (Set) ConsentState.INSTANCE.getVendorIds();
                                        break;
                                    case 101:
                                        ConsentState consentState22 = ConsentState.INSTANCE;
                                        set2 = (Set) ConsentState.INSTANCE.getConsentedVendorIds();
                                        break;
                                    case 102:
                                        ConsentState consentState23 = ConsentState.INSTANCE;
                                        set2 = (Set) ConsentState.INSTANCE.getConsentedVendorIds();
                                        break;
                                    case 103:
                                        ConsentState consentState24 = ConsentState.INSTANCE;
                                        set2 = (Set) ConsentState.INSTANCE.getSpecialFeatureIds();
                                        break;
                                    default:
                                        set2 = new LinkedHashSet();
                                        break;
                                }
                            } else {
                                ConsentState consentState25 = ConsentState.INSTANCE;
                                set2 = (Set) ConsentState.INSTANCE.getLegIntPurposeIds();
                            }
                            set2.remove(((VendorsDetailsScreen) this.$obj$).getItemId());
                        }
                    }
                }
            }
        } else {
            // Any other id throws NullPointerException.
            throw null;
        }
    }
}
