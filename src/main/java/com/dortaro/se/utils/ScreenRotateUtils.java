/*
 * Keeps one OrientationEventListener in a process-wide singleton that is built on the application
 * context. It forwards known angles to a single listener, which a later setter call replaces.
 * Angles arrive only between start and stop.
 */
package com.dortaro.se.utils;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Reports the device angle (0..359, 0 upright) to one listener while started.
 */
public class ScreenRotateUtils {
    private static ScreenRotateUtils instance;
    private final OrientationEventListener orientationEventListener;
    private OrientationChangeListener orientationChangeListener;

    public interface OrientationChangeListener {
        void orientationChange(int orientation);
    }

    private ScreenRotateUtils(Context context) {
        orientationEventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Unknown readings, such as when the device lies flat, are dropped before they
                // reach the listener.
                if (orientation != ORIENTATION_UNKNOWN && orientationChangeListener != null) {
                    orientationChangeListener.orientationChange(orientation);
                }
            }
        };
    }

    public static ScreenRotateUtils getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so the singleton never holds an activity.
            instance = new ScreenRotateUtils(context.getApplicationContext());
        }
        return instance;
    }

    public void setOrientationChangeListener(OrientationChangeListener listener) {
        orientationChangeListener = listener;
    }

    public void start(Context context) {
        // Sensor updates begin here and go to the listener created in the constructor.
        orientationEventListener.enable();
    }

    public void stop() {
        orientationEventListener.disable();
    }
}
