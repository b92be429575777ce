/*
 * Starts controller initialization only while a request is pending, then marks initialization as
 * started.
 */
package ads.click;

import com.calsavex.ads.Controller;
import com.calsavex.ads.exceptions.DioSdkInternalException;

import app.service.binding.Action;

public class InitTask extends Action {
    public final Controller controller;

    public InitTask(Controller ctrl){
        this.controller = ctrl;
    }

    @Override
    public void run() {
        // initPending is cleared even when init throws, so running this task again does not retry
        // a failed start; initStarted is set on every run.
        if(controller.initPending){
            try {
                controller.getRequestClient().init(controller.getAppId(), new InitListener(controller));
            } catch (DioSdkInternalException err) {
                controller.onInitError(err.getMessage());
            }

            controller.initPending = false;
        }

        controller.initStarted = true;


    }
}
