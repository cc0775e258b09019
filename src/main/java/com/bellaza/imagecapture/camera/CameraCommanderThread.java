/*
 * Queues camera commands on a private HandlerThread, created and started in the constructor, so
 * camera work stays off the caller's thread and runs in the order requested. Most commands are
 * posted and return at once. getParameter, and invalidate when called from another thread, wait on
 * a ConditionVariable until the camera thread reaches their task. quit posts the wrapped camera's
 * quit and then stops the thread's looper. getInfo and the CurrentThread methods call the wrapped
 * camera directly on the caller's thread.
 */
package com.bellaza.imagecapture.camera;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

// wrapper of real camera. it runs all the task in a HandlerThread
public class CameraCommanderThread implements CameraInterface {
    private CameraInterface mRealCamera;
    private HandlerThread   mThread;
    private Handler         mHandle;

    CameraCommanderThread(CameraInterface camera) {
        mRealCamera = camera;
        mThread = new HandlerThread("CameraCommanderThread");
        // The thread must be started first, because getLooper waits until the thread has prepared
        // its Looper. This binds the Handler to the camera thread.
        mThread.start();
        mHandle = new Handler(mThread.getLooper());
    }

    @Override
    public void openCamera(final int _id) {
        Log.i("CameraCommander", "CameraCommander openCamera");
        mHandle.post(new CatchErrorRunnable() {
            @Override
            protected void onRun() {
                mRealCamera.openCamera(_id);
            }
        });
    }

    @Override
    public void closeCamera() {
        Log.i("CameraCommander", "CameraCommander closeCamera");
        mHandle.post(new CatchErrorRunnable() {
            @Override
            protected void onRun() {
                mRealCamera.closeCamera();
            }
        });

    }

    @Override
    public void startPreview(final SurfaceTexture surfaceTexture, final ImageCallBack b) {
        Log.i("CameraCommander", "CameraCommander startPreview SurfaceTexture");
        mHandle.post(new CatchErrorRunnable() {
            @Override
            protected void onRun() {
                mRealCamera.startPreview(surfaceTexture, b);
            }
        });

    }

    @Override
    public void stopPreview() {
        Log.i("CameraCommander", "CameraCommander stopPreview");
        mHandle.post(new CatchErrorRunnable() {
            @Override
            protected void onRun() {
                mRealCamera.stopPreview();
            }
        });

    }

    @Override
    public void takePicture(final ImageCallBack b) {
        Log.i("CameraCommander", "CameraCommander takePicture");
        mHandle.post(new CatchErrorRunnable() {
            @Override
            protected void onRun() {
                mRealCamera.takePicture(b);
            }
        });
    }

    @Override
    public void invalidate() {
        // From any other thread, posting an empty task and blocking on it means every command
        // queued earlier has finished on return. On the camera thread itself it returns at once
        // instead of waiting on its own queue.
        if (Thread.currentThread().getId() != mThread.getId()) {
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
        // quitSafely (API 18 and up) still runs messages already due, including the quit task just
        // posted, before the looper stops. Delayed messages, such as a flash close that is still
        // pending, are dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mThread.quitSafely();
        }else {
            mThread.quit();
        }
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

        // The flash stays on for about 200 ms, then closeFlashLight queues the close behind any
        // earlier work.
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeFlashLight();
            }
        }, 200);
    }

    @Override
    public void focus(final FocusCallBack focusCallBack, final int x, final int y, final int r) {
        Log.i("CameraCommander", "CameraCommander focus");
        mHandle.post(new CatchErrorRunnable() {
            @Override
            protected void onRun() {
                mRealCamera.focus(focusCallBack, x, y, r);
            }
        });
    }

    @Override
    public void getParameter(final Parameter info) {
        Log.i("CameraCommander", "CameraCommander getParameters");
        // Blocks the caller until the camera thread has filled info.
        final ConditionVariable c = new ConditionVariable();
        mHandle.post(new CatchErrorRunnable() {
            @Override
            protected void onRun() {
                try {
                    mRealCamera.getParameter(info);
                } finally {
                    // Opening in finally releases the waiting caller even when getParameter
                    // throws.
                    c.open();
                }
            }
        });
        c.block();
    }

    @Override
    public void setParameter(final Parameter info, final boolean invalidate) {
        Log.i("CameraCommander", "CameraCommander setParameter");
        mHandle.post(new CatchErrorRunnable() {
            @Override
            protected void onRun() {
                mRealCamera.setParameter(info, invalidate);
            }
        });
    }

    @Override
    public Info getInfo() {
        // Runs on the caller's thread, not the camera thread, so it is not ordered with queued
        // commands.
        return mRealCamera.getInfo();
    }

    /**
     * Queues arbitrary work in order with the camera commands; exceptions from it are not caught.
     */
    public void runOnCameraThread(Runnable runnable) {
        mHandle.post(runnable);
    }

    /**
     * Runs on the caller's thread and discards any Exception without logging it, so a failure
     * leaves no trace.
     */
    public void openCameraCurrentTread(int id) {
        try {
            mRealCamera.openCamera(id);
        }catch (Exception e) {
        }
    }

    public void getParameterCurrentThread(Parameter info) {
        try {
            mRealCamera.getParameter(info);
        }catch (Exception e) {
        }
    }

    public void setParameterCurrentThread(Parameter info, boolean invalidate) {
        try {
            mRealCamera.setParameter(info, invalidate);
        }catch (Exception es) {
        }
    }

    /**
     * Keeps one failing command from throwing out of the camera thread's Looper, which would end
     * the thread and leave every later command unrun.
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
