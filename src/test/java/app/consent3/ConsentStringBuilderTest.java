/*
 * Builds TC consent strings for accept-all and deny-all, encodes them to Base64, and decodes them
 * with the app's parser to check each field comes back. The builder is filled the same way for
 * every case; only the purposes, vendors and special features change. Fixed bit positions of the
 * core segment are also read directly. Plain JUnit tests, with no Android runner.
 */
package app.consent3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.consent.util.LongHolder;
import com.selmemex.mobilesdk.common.SdkStateException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import tcstring.publisher.TcSegmentParser;

/** The TC string the CMP builds for accept-all and deny-all, read back by the app's parser. */
public class ConsentStringBuilderTest {

    /**
     * A set, so the order and duplicates of the given ids do not matter in the comparisons.
     */
    private static Set<Integer> ids(Integer... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    /**
     * Wraps a time value given in deciseconds in a LongHolder, the form the builder's time setters
     * take.
     */
    private static LongHolder time(long deciseconds) {
        LongHolder h = new LongHolder();
        h.setBitmask(deciseconds);
        return h;
    }

    // Fields as Consent.getTcStringData sets them
    private static ConsentStringBuilder builder(Set<Integer> purposes, Set<Integer> vendors, Set<Integer> features) {
        ConsentStringBuilder b = new ConsentStringBuilder();
        // Created and last-updated differ by 100, so reading the last-updated field back cannot be
        // confused with the created time.
        b.setConsentRecordCreated(time(16_000_000_000L));
        b.setConsentRecordLastUpdated(time(16_000_000_100L));
        b.setCmpId(3);
        b.setCmpVersion(1);
        b.setConsentScreenId(1);
        b.setConsentLanguage("EN");
        b.setVendorListVersion(48);
        b.setTcfPolicyVersion(2);
        b.setServiceSpecific(true);
        b.setUseNonStandardStacks(false);
        b.setSpecialFeaturesOptIn(features);
        b.setPurposesConsent(purposes);
        b.setPurposesLiTransparency(purposes);
        b.setPurposeOneTreatment(false);
        b.setPublisherCountryCode("AA");
        b.setVendorsBitField(vendors);
        b.setVendorLegIntsBitField(vendors);
        b.setPubRestrictions(Collections.emptySet());
        return b;
    }

    /**
     * Round trip: build, take the core segment's bytes, encode them to Base64, then decode with
     * ConsentStringParser. A core segment of version 2 begins with the six bits 000010, value 2,
     * which encodes to "C"; the assertion checks this first character.
     */
    private static TcSegmentParser roundTrip(ConsentStringBuilder b) {
        String tc = new Base64Encoder().encode(((TcSegmentParser) b.build().getCoreSegment()).getBits().getBytes());
        assertTrue(tc, tc.startsWith("C"));
        return (TcSegmentParser) new ConsentStringParser().decode(tc).getCoreSegment();
    }

    @Test
    public void acceptAllKeepsEveryConsent() {
        Set<Integer> purposes = ids(1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        TcSegmentParser core = roundTrip(builder(purposes, ids(1, 2, 3, 8, 755), ids(1, 2)));
        assertEquals(purposes, core.getPubPurposesConsents());
        assertEquals(purposes, core.getPubPurposesLegitimateInterests());
        assertEquals(ids(1, 2), core.getSpecialFeatureConsents());
        // The vendor ids given to setVendorsBitField are read back through getCustomPurposes.
        assertEquals(ids(1, 2, 3, 8, 755), core.getCustomPurposes());
        assertEquals("AA", core.getPublisherCountryCode());
        // Following the TCF core layout, bits 78 to 89 hold the CMP id, which was set to 3.
        assertEquals(3, core.getBits().readBits(78, 12));
        // Bits 42 to 77 hold the last-updated time, 36 bits in deciseconds, so the value set in
        // the builder must come back unchanged.
        assertEquals(16_000_000_100L, core.getBits().getInstantFromEpoch(42, 36).getBitmask());
    }

    @Test
    public void denyAllHasNoConsents() {
        TcSegmentParser core = roundTrip(builder(ids(), ids(), ids()));
        assertTrue(core.getPubPurposesConsents().isEmpty());
        assertTrue(core.getSpecialFeatureConsents().isEmpty());
        assertTrue(core.getCustomPurposes().isEmpty());
        // The first six bits are the version field, which must read 2 even when every consent set
        // is empty.
        assertEquals(2, core.getBits().readBits(0, 6));
    }

    @Test(expected = SdkStateException.class)
    public void missingFieldIsRefused() {
        ConsentStringBuilder b = builder(ids(), ids(), ids());
        // A missing CMP id makes build throw SdkStateException rather than encode an incomplete
        // string.
        b.setCmpId(null);
        b.build();
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptyStringIsRejected() {
        // Decoding an empty string throws IllegalArgumentException.
        new ConsentStringParser().decode("");
    }

    @Test(expected = IllegalArgumentException.class)
    public void tooManySegmentsAreRejected() {
        // A string made of five dot-separated parts is rejected with IllegalArgumentException.
        new ConsentStringParser().decode("a.b.c.d.e");
    }
}
