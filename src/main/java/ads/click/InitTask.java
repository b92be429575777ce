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
        // The block runs only while controller.p is set and clears it afterwards, so it executes
        // once across repeated runs.
        if(controller.p){
            try {
                controller.f.a(controller.l, new InitListener(controller));
            } catch (DioSdkInternalException err) {
                controller.a(err.getMessage());
            }

            // The flag is cleared even when the exception was caught.
            controller.p = false;
        }

        // Set on every run, whether or not the block above ran.
        controller.q = true;


    }
}
