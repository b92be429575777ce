/*
 * Base for restore presenters; the view is passed to WeakRefHolder and read back as target, which
 * RestorePresenter treats as possibly null.
 */
package app.vip.restore.presenter

import app.util.ref.WeakRefHolder

abstract class BaseRestorePresenter(view: RestoreView) : WeakRefHolder<RestoreView>(view)
