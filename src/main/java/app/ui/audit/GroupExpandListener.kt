package app.ui.audit

/** Told when a category of the consent audit list is expanded. */
interface GroupExpandListener
