package app.consent.dao

/**
 * The disclosures DAO type; DisclosureDao is its Room implementation, whose work runs through
 * DisclosureUpdateCallable and VendorDisclosureQueryCallable.
 */
interface DisclosureStore
