package app.wallet.history

/**
 * The "loading more" row at the end of the wallet history while a page is fetched.
 */
class LoadingFooter
