package unnamed;

import android.widget.CompoundButton;

import com.selmemex.mobilesdk.ui.fragment.VendorsDetailsScreen;

import app.consent2.m_2;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * $obj$ must be a VendorsDetailsScreen; id 0 changes m_2.l or m_2.o, and id 1 changes the per-type
 * sets or m_2.n_3.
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
            int i2 = vendorsDetailsScreen.itemId;
            // itemId -5 is kept as the flag m_2.o, not as a member of m_2.l.
            if (i2 != -5) {
                m_2 consentState = m_2.p;
                if (z) {
                    set2 = (Set) m_2.l;
                } else {
                    set2 = (Set) m_2.l;
                }
                // Adds only when absent, so the UI handler and prepareSecondList run once per real
                // change.
                if (z && !set2.contains(((VendorsDetailsScreen) this.$obj$).itemId)) {
                    m_2 consentState2 = m_2.p;
                    ((Set) m_2.l).add(((VendorsDetailsScreen) this.$obj$).itemId);
                    VendorsDetailsScreen.access$handleUIWhenVendorLegIntAccepted((VendorsDetailsScreen) this.$obj$, ((VendorsDetailsScreen) this.$obj$).itemId);
                    ((VendorsDetailsScreen) this.$obj$).prepareSecondList(((VendorsDetailsScreen) this.$obj$).itemId);
                } else if (!z && set2.contains(((VendorsDetailsScreen) this.$obj$).itemId)) {
                    // The raw Set boxes itemId, so remove deletes that value, never an index.
                    m_2 consentState3 = m_2.p;
                    ((Set) m_2.l).remove(((VendorsDetailsScreen) this.$obj$).itemId);
                }
            } else if (i2 == -5) {
                m_2 consentState4 = m_2.p;
                // Written first, so the lists are rebuilt after the flag holds its new value.
                m_2.o = z;
                if (z) {
                    VendorsDetailsScreen.access$handleUIWhenVendorLegIntAccepted((VendorsDetailsScreen) this.$obj$, ((VendorsDetailsScreen) this.$obj$).itemId);
                }
                ((VendorsDetailsScreen) this.$obj$).prepareListsForPublisher();
            }
        } else if (i == 1) {
            VendorsDetailsScreen vendorsDetailsScreen2 = (VendorsDetailsScreen) this.$obj$;
            // Nothing happens while the position or the id is still -1.
            if (vendorsDetailsScreen2.itemPosition != -1) {
                int i3 = vendorsDetailsScreen2.itemId;
                if (i3 != -1) {
                    // -5 is again stored as a flag, here m_2.n_3, instead of as a set entry.
                    if (i3 == -5) {
                        m_2 consentState5 = m_2.p;
                        m_2.n_3 = z;
                        if (z) {
                            VendorsDetailsScreen.access$handleUIWhenVendorAccepted((VendorsDetailsScreen) this.$obj$, ((VendorsDetailsScreen) this.$obj$).itemId);
                        }
                        ((VendorsDetailsScreen) this.$obj$).prepareListsForPublisher();
                    } else if (z) {
                        int i4 = vendorsDetailsScreen2.itemType;
                        // itemType picks the set: 96 uses i, 100 h_3, 101 and 102 k, 103 j; an
                        // unknown type gets a fresh LinkedHashSet, so nothing shared is changed.
                        if (i4 != 96) {
                            switch (i4) {
                                case 100:
                                    m_2 consentState6 = m_2.p;
                                    set = (Set) m_2.h_3;
                                    break;
                                case 101:
                                    m_2 consentState7 = m_2.p;
                                    set = (Set) m_2.k;
                                    break;
                                case 102:
                                    m_2 consentState8 = m_2.p;
                                    set = (Set) m_2.k;
                                    break;
                                case 103:
                                    m_2 consentState9 = m_2.p;
                                    set = (Set) m_2.j;
                                    break;
                                default:
                                    set = new LinkedHashSet();
                                    break;
                            }
                        } else {
                            m_2 consentState10 = m_2.p;
                            set = (Set) m_2.i;
                        }
                        // Checked first, so switching on an id already present does no UI work.
                        if (!set.contains(((VendorsDetailsScreen) this.$obj$).itemId)) {
                            int i5 = ((VendorsDetailsScreen) this.$obj$).itemType;
                            // The set is looked up again; this mapping must stay identical to the
                            // one above.
                            if (i5 != 96) {
                                switch (i5) {
                                    case 100:
                                        m_2 consentState11 = m_2.p;
                                        set2 = (Set) m_2.h_3;
                                        break;
                                    case 101:
                                        m_2 consentState12 = m_2.p;
                                        set2 = (Set) m_2.k;
                                        break;
                                    case 102:
                                        m_2 consentState13 = m_2.p;
                                        set2 = (Set) m_2.k;
                                        break;
                                    case 103:
                                        m_2 consentState14 = m_2.p;
                                        set2 = (Set) m_2.j;
                                        break;
                                    default:
                                        set2 = new LinkedHashSet();
                                        break;
                                }
                            } else {
                                m_2 consentState15 = m_2.p;
                                set2 = (Set) m_2.i;
                            }
                            // The boxed itemId is added, then the UI handler runs and the first
                            // and third lists are rebuilt for it.
                            set2.add(((VendorsDetailsScreen) this.$obj$).itemId);
                            VendorsDetailsScreen.access$handleUIWhenVendorAccepted((VendorsDetailsScreen) this.$obj$, ((VendorsDetailsScreen) this.$obj$).itemId);
                            ((VendorsDetailsScreen) this.$obj$).prepareFirstList(((VendorsDetailsScreen) this.$obj$).itemId);
                            ((VendorsDetailsScreen) this.$obj$).prepareThirdList(((VendorsDetailsScreen) this.$obj$).itemId);
                        }
                    } else {
                        int i6 = vendorsDetailsScreen2.itemType;
                        if (i6 != 96) {
                            switch (i6) {
                                case 100:
                                    m_2 consentState16 = m_2.p;
                                    set2 = (Set) m_2.h_3;
                                    break;
                                case 101:
                                    m_2 consentState17 = m_2.p;
                                    set2 = (Set) m_2.k;
                                    break;
                                case 102:
                                    m_2 consentState18 = m_2.p;
                                    set2 = (Set) m_2.k;
                                    break;
                                case 103:
                                    m_2 consentState19 = m_2.p;
                                    set2 = (Set) m_2.j;
                                    break;
                                default:
                                    set2 = new LinkedHashSet();
                                    break;
                            }
                        } else {
                            m_2 consentState20 = m_2.p;
                            set2 = (Set) m_2.i;
                        }
                        // Removes only when present; switching off never rebuilds lists here.
                        if (set2.contains(((VendorsDetailsScreen) this.$obj$).itemId)) {
                            int i7 = ((VendorsDetailsScreen) this.$obj$).itemType;
                            if (i7 != 96) {
                                switch (i7) {
                                    case 100:
                                        m_2 consentState21 = m_2.p;
                                        set2 = (Set) m_2.h_3;
                                        break;
                                    case 101:
                                        m_2 consentState22 = m_2.p;
                                        set2 = (Set) m_2.k;
                                        break;
                                    case 102:
                                        m_2 consentState23 = m_2.p;
                                        set2 = (Set) m_2.k;
                                        break;
                                    case 103:
                                        m_2 consentState24 = m_2.p;
                                        set2 = (Set) m_2.j;
                                        break;
                                    default:
                                        set2 = new LinkedHashSet();
                                        break;
                                }
                            } else {
                                m_2 consentState25 = m_2.p;
                                set2 = (Set) m_2.i;
                            }
                            set2.remove(((VendorsDetailsScreen) this.$obj$).itemId);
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
