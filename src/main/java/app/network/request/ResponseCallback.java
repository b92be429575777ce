/*
 * Handles an XML call made for a LoginParams owner. It copies login state and forum status from
 * the owner's own callback, lets the owner parse the response, and forwards success or failure to
 * the owner's listener. The silent flag suppresses error reporting and the login follow-up.
 */
package app.network.request;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;

import app.util.ForumUtils;

import okhttp3.Call;

public class ResponseCallback extends XmlSaxResponseCall {
	public final LoginParams owner;

	public final boolean silent;

	public ResponseCallback(LoginParams owner, String method, Object[] params,
                            ForumStatus fs, boolean silent) {
		super(method, params, fs);
		this.owner = owner;
		this.silent = silent;
	}


	@Override
	public void onError(Call request, Exception e) {
		// The listener still hears about errors in silent mode.
		if (!silent) {
			owner.reportError(e);
		}
		if (owner.listener != null) {
			owner.listener.onFailure(request, e);
		}
	}

	@Override
	public void onResponse(Object object) {
		// The owner's callback must be an XmlSaxResponseCall, or this cast throws.
		owner.setFinished(((XmlSaxResponseCall) owner.callback).isLoggedIn());
		owner.forumStatus = ((XmlSaxResponseCall) owner.callback).forumStatus;
		EngineResponse response = (EngineResponse) object;
		owner.parseResponse(true, response);
		// When a login check applies, success is forwarded only if tryHandleLogin returns true;
		// otherwise the listener hears nothing from this call.
		if (!silent && ForumUtils.needsLoginCheck(this.methodName, this.forumStatus)) {
			if (ForumUtils.tryHandleLogin(owner.context, this.forumStatus,
					owner, owner.requestParams, owner.callMethod) && owner.listener != null) {
				owner.listener.onSuccess(response);
			}
		} else if (owner.listener != null) {
			owner.listener.onSuccess(response);
		}
	}
}
