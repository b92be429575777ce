/*
 * Runs the avatar change flow for a profile view. start() checks storage permission and, if it
 * passes, shows a picker offering camera, gallery and, when the forum allows it, removal; camera
 * stores its output path in cameraImagePath, gallery defers to MediaPicker, and removal runs
 * RemoveAvatarCall off the main thread and reports to the remove success and failure actions.
 * ImageUploadCallback reacts to upload events, showing or dismissing progressHolder and refetching
 * user info on success. progressHolder stays null until initProgressDialog() runs, so earlier
 * progress calls do nothing, and each step re-fetches the view through getTarget() and stops if it
 * is null.
 */
package app.profile.avatar.upload

import android.app.Activity
import androidx.fragment.app.Fragment
import account.request.UserActionRequest
import app.base.BaseActivity2
import app.core.ColorUtils
import app.core.ProgressDialogHelper
import app.core.ToastUtils
import app.feed.ClientSession
import app.feed.RemoveAvatarCall
import app.feed.ResultBooleanMapper
import app.forum.data.UploadedImage
import app.lifecycle.BaseFragment
import app.media.MediaPicker
import app.profile.avatar.view.ProfileFragmentView
import app.profile.avatar.view.ProfilePresenter
import com.boiseriders.R
import com.syledor.tapatalkpro.dialog.ImagePickerDialog
import com.syledor.tools.uploadservice.UploadManager
import com.melvodex.base.forum.ForumStatus
import rx.Emitter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ProfilePresenterImpl(view: ProfileFragmentView, val forumStatus: ForumStatus) :
    ProfilePresenter(view) {

    /**
     * Created only by initProgressDialog(); shared with the upload and remove result actions,
     * which dismiss its dialog.
     */
    var progressHolder: ProgressDialogHelper? = null
    /**
     * Request codes that let result handling tell a gallery pick (1000) from a camera capture
     * (1001).
     */
    val requestCodeGallery = 1000
    val requestCodeCamera = 1001
    /**
     * Set by the camera option to the path openCamera returns; read later by AvatarLoader, which
     * fails on the default empty value.
     */
    var cameraImagePath: String = ""

    /**
     * Fragment targets check permission against their host activity; a target that is neither a
     * Fragment nor an Activity shows nothing.
     */
    override fun start() {
        val target = getTarget()
        if (target != null) {
            if (target is Fragment) {
                if (ColorUtils.checkStoragePermission(target.activity, target))
                    showImagePicker()
            } else if (target is Activity) {
                if (ColorUtils.checkStoragePermission(target))
                    showImagePicker()
            }
        }

    }

    fun initProgressDialog() {
        val target = getTarget()
        if (target != null) {
            // A host activity of any type other than BaseActivity2 makes this cast throw
            // ClassCastException; a null host leaves progressHolder unset.
            val activity = target.getHostActivity() as BaseActivity2?
            if (activity != null) {
                progressHolder = ProgressDialogHelper(activity)
            }
        }
    }

    private fun showImagePicker() {
        val target = getTarget()
        if (target != null) {
            val activity = target.getHostActivity() as BaseActivity2?
            if (activity != null) {
                val listener = object : ImagePickerDialog.ImagePickerListener {
                    override fun onCameraSelected() {
                        // The view is looked up again at tap time because getTarget() may return
                        // null by then.
                        val currentTarget = getTarget()
                        if (currentTarget != null) {
                            val baseFragment = currentTarget.getFragment() as BaseFragment?
                            if (baseFragment != null) {
                                cameraImagePath = ColorUtils.openCamera(
                                    baseFragment.activity,
                                    baseFragment,
                                    requestCodeCamera
                                )
                            }
                        }
                    }

                    override fun onGallerySelected() {

                        val currentTarget = getTarget()
                        if (currentTarget != null) {
                            val baseFragment = currentTarget.getFragment() as BaseFragment?
                            if (baseFragment != null) {
                                MediaPicker.getInstance().pickImage(
                                    baseFragment,
                                    requestCodeGallery,
                                    false,
                                    1,
                                    true
                                )
                            }
                        }

                    }

                    override fun remove() {

                        val currentTarget = getTarget()
                        if (currentTarget != null) {
                            val activity = currentTarget.getHostActivity() as BaseActivity2?
                            if (activity != null) {
                                // Does nothing when initProgressDialog() was never called.
                                progressHolder?.showCancelable()
                                val client = ClientSession(activity)
                                val removeCall = RemoveAvatarCall(client, forumStatus)
                                // The call runs on an IO thread, its result is mapped to a Boolean
                                // for RemoveAvatarSuccessAction, results arrive on the main
                                // thread, and bindToLifecycle ends the subscription with the
                                // activity's lifecycle.
                                Observable.create(removeCall, Emitter.BackpressureMode.BUFFER)
                                    .map(ResultBooleanMapper(client))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .compose(activity.bindToLifecycle())
                                    .subscribe(
                                        //success
                                        RemoveAvatarSuccessAction(activity,this@ProfilePresenterImpl),
                                        //failure
                                        RemoveAvatarFailureAction(activity,this@ProfilePresenterImpl)
                                    )
                            }
                        }

                    }
                }
                val avatarPickerDialog = ImagePickerDialog(activity, listener)
                avatarPickerDialog.setListener(listener)
                avatarPickerDialog.setTitle("")
                // The remove option is offered only when the forum status allows avatar removal.
                avatarPickerDialog.setRemove(forumStatus.canRemoveAvatar())
                avatarPickerDialog.showOptions()
            }
        }

    }


    /**
     * Inner so it can reach getTarget(), forumStatus and progressHolder of the enclosing
     * presenter.
     */
    inner class ImageUploadCallback : UploadManager.BaseCallback(), UploadManager.UploadListener {


        /**
         * The upload's result fields are not read; instead the user's info is fetched again by
         * name and id, and ForumUserResultAction or ErrorHandlerAction then closes the progress
         * dialog.
         */
        override fun onSuccess(
            id: String?,
            path: String?,
            result: UploadedImage?,
            response: String?
        ) {
            val target = getTarget()
            if (target != null) {
                val activity = target.getHostActivity() as BaseActivity2?
                if (activity != null) {
                    val action = UserActionRequest(activity, forumStatus)

                    action
                        .getUserInfo(forumStatus.userName, forumStatus.userId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(activity.bindToLifecycle())
                        .subscribe(
                            ForumUserResultAction(this@ProfilePresenterImpl),
                            ErrorHandlerAction(this@ProfilePresenterImpl)
                        )
                }
            }
        }

        override fun onStart() {
            val target = getTarget()
            if (target != null) {
                val activity = target.getHostActivity() as BaseActivity2?
                if (activity != null) {
                    // Skips the progress dialog when the activity is already closing, so no dialog
                    // is shown over a finishing window.
                    if (activity.isFinishing) {
                        return
                    }
                    progressHolder?.showCancelable()
                }
            }

        }


        override fun onFail(type: UploadManager.FailType?, message: String?) {
            val target = getTarget()
            if (target != null) {
                val activity = target.getHostActivity() as BaseActivity2?
                if (activity != null) {
                    // Exceptions from dismiss are swallowed, so a failed dismiss still lets the
                    // toast below appear.
                    progressHolder?.let {
                        try {
                            it.dialog.dismiss()
                        } catch (e: Exception) {
                        }
                    }
                    // Falls back to the network_error string when the upload reports no message.
                    ToastUtils.showMessage(
                        if (message != null) message else activity.getString(R.string.network_error)
                    )
                }
            }
        }

        override fun onProgress(progress: Float) {
        }

    }

}
