package app.consent.dao

/**
 * The log_data DAO type; LogDataDao is its Room implementation, whose queries run through
 * LogDataInsertCallable, LogDataQueryTask and LogDataDeleteCallable.
 */
interface LogDataStore
