/*
 * Declares the ConsentStore interface, which has no members.
 */
package app.consent.dao

interface ConsentStore
