/*
 * Passes request callbacks on to a runner's listener. A success is forwarded unchanged. A failure
 * becomes an unsuccessful EngineResponse with the runner's method name and a default error
 * message. Unlike the runner's own wrapper, this adapter sets no plugin type and tracks nothing.
 */
package app.network.request;

import com.melvodex.base.network.engine.EngineResponse;

import java.io.InterruptedIOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;

public class RequestCallbackAdapter implements LoginParams.ResponseListener {

    public final MelvodexRequestRunner runner;

    public RequestCallbackAdapter(MelvodexRequestRunner runner) {
        this.runner = runner;
    }

    @Override
    public void onSuccess(EngineResponse ret) {
        if (runner.listener != null) {
            runner.listener.onResult(ret);
        }
    }

    @Override
    public void onFailure(Call call, Exception e) {
        EngineResponse result = new EngineResponse();
        result.setMethod(runner.methodName);
        result.setErrorMessage(EngineResponse.defaultErrorMsg(runner.context,
                runner.methodName, runner.forumStatus.melvodexForum, e));
        result.setSuccess(false);

        // Interrupted, execution and timeout exceptions are marked with result reason 4097, as in
        // the runner's failure path.
        if (e instanceof InterruptedIOException
                || e instanceof ExecutionException
                || e instanceof TimeoutException) {
            result.setResultReason(4097);
        }

        if (runner.listener != null) {
            runner.listener.onResult(result);
        }
    }
}
