/*
 * Turns an asynchronous service binding into a blocking call. onServiceConnected puts the binder
 * into a one-slot queue, and takeBinder blocks until it arrives. takeBinder may be called only
 * once; a second call throws.
 */
package app.service.binding;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

public final class ServiceWaiter implements ServiceConnection {
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

    public boolean bound = false;

    public ServiceWaiter(ServiceToken token) {

    }

    public IBinder takeBinder() throws InterruptedException {
        if (bound) {
            throw new IllegalStateException();
        }
        bound = true;
        return binderQueue.take();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            // put blocks while the slot is full, for example on a second connection before any
            // take.
            binderQueue.put(service);
        } catch (InterruptedException ignored) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

}
