/*
 * Gives the SDK's screens a shared base: subclasses supply a layout id through getLayout, and
 * onCreateView inflates it with the container's context. On attach, a host that implements
 * PurposeVendorCallback is kept in purposeVendorCallback for subclasses to use.
 */
package com.selmemex.mobilesdk.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.selmemex.mobilesdk.ui.PurposeVendorCallback
import app.ui.dialog.UiCallbacks as ScreenCallback

abstract class BaseFragment : Fragment() {

    /**
     * Set only in onAttach when the host implements the callback; otherwise it stays unset, and
     * reading an unset lateinit property throws.
     */
    lateinit var purposeVendorCallback: PurposeVendorCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ScreenCallback) {
            val screenCallback: ScreenCallback = context
        }
        if (context is PurposeVendorCallback) {
            purposeVendorCallback = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is built only when a container is given; with a null container the fragment
        // returns no view. attachToRoot is false because the fragment manager adds the view
        // itself.
        val job = container?.let {
            LayoutInflater.from(it.context)
                .inflate(getLayout(), container, false)
        }
        // Consume touches so they do not reach views underneath
        job?.setOnTouchListener { _, _ -> true }
        return job
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    abstract fun getLayout(): Int
}
