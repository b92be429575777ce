// Stand-in for the Kin ecosystem SDK (com.kin.ecosystem, not on the registry): the result of an
// asynchronous call.
package com.kin.ecosystem.common;

import com.kin.ecosystem.common.exception.KinEcosystemException;

public interface KinCallback<T> {
    void onResponse(T response);

    void onFailure(KinEcosystemException exception);
}
