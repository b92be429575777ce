/*
 * Rx predicate that passes a response only when it is non-null and its success flag is set; the
 * constructor argument is ignored.
 */
package account.request;

import app.network.request.ApiResponse;

import rx.functions.Func1;

public class ActiveUserFilter implements Func1<ApiResponse, Boolean> {

    public ActiveUserFilter(ProfileUpdater updater) {
    }

    @Override
    public Boolean call(ApiResponse response){
        return response != null && response.success;
    }
}
