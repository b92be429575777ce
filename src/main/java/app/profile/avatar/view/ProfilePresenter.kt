/*
 * Base avatar presenter holding its view in a WeakRefHolder; subclasses implement start().
 */
package app.profile.avatar.view

import app.util.ref.WeakRefHolder

abstract class ProfilePresenter(view: ProfileFragmentView) : WeakRefHolder<ProfileFragmentView>(view) {
    abstract fun start()
}
