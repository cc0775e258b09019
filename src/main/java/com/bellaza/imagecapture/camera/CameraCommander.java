/*
 * Forwards camera commands to a wrapped CameraInterface by posting them to a Handler on the main
 * looper, so camera work runs on the main thread in the order it was requested. Most commands
 * return at once; getParameter and, off the main thread, invalidate block the caller on a
 * ConditionVariable until the queue reaches their task. getInfo and the CurrentThread methods skip
 * the queue and call the wrapped camera on the caller's thread.
 */
package com.bellaza.imagecapture.camera;

import android.graphics.SurfaceTexture;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

public class CameraCommander implements CameraInterface {
    private CameraInterface                 mRealCamera;
    private Handler                         mHandle;
    private HandlerThread                   mThread;

    CameraCommander(CameraInterface camera) {
        mRealCamera = camera;
        // Each post below runs on the main thread, in the order it was posted.
        mHandle = new Handler(Looper.getMainLooper());
    }

    @Override
    public void openCamera(final int _id) {
        // Returns at once; the open happens later, after any commands queued before it.
        mHandle.post(new CatchErrorRunnable() {
            @Override
            protected void onRun() {
                mRealCamera.openCamera(_id);
            }
        });
    }

    @Override
    public void closeCamera() {
        mHandle.post(new CatchErrorRunnable() {
            @Override
            protected void onRun() {
                mRealCamera.closeCamera();
            }
        });

    }

    @Override
    public void startPreview(final SurfaceTexture surfaceTexture, final ImageCallBack b) {
        mHandle.post(new CatchErrorRunnable() {
            @Override
            protected void onRun() {
                mRealCamera.startPreview(surfaceTexture, b);
            }
        });

    }

    @Override
    public void stopPreview() {
        mHandle.post(new CatchErrorRunnable() {
            @Override
            protected void onRun() {
                mRealCamera.stopPreview();
            }
        });

    }

    @Override
    public void takePicture(final ImageCallBack callBack) {
        Log.i("CameraCommander", "CameraCommander takePicture");
        mHandle.post(new CatchErrorRunnable() {
            @Override
            protected void onRun() {
                mRealCamera.takePicture(callBack) ;
            }
        });
    }

    @Override
    public void invalidate() {
        // From a background thread, posting an empty task and waiting for it means every command
        // queued earlier has run on return. On the main thread it returns at once, because
        // blocking there would stop the queue from draining.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            final ConditionVariable c = new ConditionVariable();
            mHandle.post(new CatchErrorRunnable() {
                @Override
                protected void onRun() {
                    c.open();
                }
            });
            c.block();
        }
    }

    @Override
    public void quit() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                mRealCamera.quit();
            }
        });
    }

    @Override
    public void openFlashLight() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                mRealCamera.openFlashLight();
            }
        });
    }

    @Override
    public void closeFlashLight() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                mRealCamera.closeFlashLight();
            }
        });
    }

    public void controlOpenFlash() {
        openFlashLight();

        // The flash stays on for about 200 ms. The delayed task calls closeFlashLight, which
        // queues its own post behind anything queued by then.
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeFlashLight();
            }
        }, 200);
    }

    @Override
    public void focus(final FocusCallBack focusCallBack, final int x, final int y, final int r) {
        mHandle.post(new CatchErrorRunnable() {
            @Override
            protected void onRun() {
                mRealCamera.focus(focusCallBack, x, y, r);
            }
        });
    }

    @Override
    public void getParameter(final Parameter info) {
        // Blocks the caller until the main thread has filled info, so info can be read as soon as
        // this returns.
        final ConditionVariable c = new ConditionVariable();
        mHandle.post(new CatchErrorRunnable() {
            @Override
            protected void onRun() {
                try {
                    mRealCamera.getParameter(info);
                } finally {
                    // Opening in finally releases the caller even if getParameter throws, because
                    // CatchErrorRunnable only catches the exception after this block has run.
                    c.open();
                }
            }
        });
        c.block();
    }

    @Override
    public void setParameter(final Parameter info, final boolean invalidate) {
        mHandle.post(new CatchErrorRunnable() {
            @Override
            protected void onRun() {
                mRealCamera.setParameter(info, invalidate);
            }
        });
    }


    @Override
    public CameraInterface.Info getInfo() {
        // Runs on the caller's thread, not through the queue, so it can run before commands that
        // are still queued.
        return mRealCamera.getInfo();
    }

    /**
     * Lets callers queue their own work in order with the camera commands; exceptions from it are
     * not caught here.
     */
    public void runOnCameraThread(Runnable runnable) {
        mHandle.post(runnable);
    }

    /**
     * Runs synchronously on the caller's thread and skips the queue; exceptions are printed, not
     * rethrown.
     */
    public void openCameraCurrentTread(int id) {
        try {
            mRealCamera.openCamera(id);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getParameterCurrentThread(Parameter info) {
        try {
            mRealCamera.getParameter(info);
        }catch (Exception es) {
            es.printStackTrace();
        }
    }

    public void setParameterCurrentThread(Parameter info, boolean invalidate) {
        try {
            mRealCamera.setParameter(info, invalidate);
        }catch (Exception es) {
            es.printStackTrace();
        }
    }
    /**
     * Wraps each queued command so that an Exception is logged and printed instead of propagating
     * out of the Handler's dispatch on the main thread.
     */
    private static abstract class CatchErrorRunnable implements Runnable {
        protected abstract void onRun();

        @Override
        public void run() {
            try {
                onRun();
            }catch (Exception ex) {
                Log.i("CameraCommander", "BellaZa Camera Error !!!, execption is " + ex);
                ex.printStackTrace();
            }
        }
    }
}
