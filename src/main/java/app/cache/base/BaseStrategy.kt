package app.cache.base

/**
 * Declares no members, so subclasses share only this common type.
 */
abstract class BaseStrategy {
}
