/*
 * Runs posted Runnables one at a time on this thread, in the order they were posted, and sleeps
 * while the queue is empty. quit() queues a marker that ends the loop, so actions posted before it
 * still run first.
 */
package com.bellaza.infashion.invideo.util;

import java.util.ArrayList;
import java.util.List;

public class CameraHandlerThread extends Thread {

    public List<Runnable> listRunnable = new ArrayList<>();
    public boolean quit = false;

    @Override
    public void run() {
        super.run();
        do {
            Runnable action = null;
            // the queue is shared with post(), so it is only touched under its lock
            synchronized (listRunnable) {
                if (listRunnable.size() > 0) {
                    action = listRunnable.remove(0);
                } else {
                    try {
                        // wait releases the lock until post notifies. An interrupt is logged and
                        // the loop goes on.
                        listRunnable.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The action runs outside the lock, so post() is not blocked while a task executes.
            if (action != null) {
                action.run();
            }
        } while (!quit);
    }

    public void post(Runnable action) {
        synchronized (listRunnable) {
            listRunnable.add(action);
            listRunnable.notify();
        }
    }

    public void quit() {
        post(new Runnable() {
            @Override
            public void run() {
                quit = true;
            }
        });
    }

}
