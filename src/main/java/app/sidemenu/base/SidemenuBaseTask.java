package app.sidemenu.base;

import app.account.entry.BaseSytariaFragment;

/**
 * Declares no members, so it behaves exactly as BaseSytariaFragment.
 */
public class SidemenuBaseTask extends BaseSytariaFragment {
}
