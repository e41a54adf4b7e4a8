/*
 * Process-wide singleton that tracks whether HTGFloatingService is bound. Binding is gated on an
 * enabled flag and on the stored ask_floating preference. The bound flag lets repeated bind calls
 * bind only once and lets unbind skip unbindService when nothing was bound.
 */
package com.dalvotia.widget;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.dalvotia.util.PrefsUtils;

public class FloatingServiceManager {
    private boolean bound = false;
    private boolean enabled = false;

    public static FloatingServiceManager getInstance() {
        // Double-checked locking: the volatile instance field guarantees that a thread skipping
        // the lock sees a fully constructed manager.
        if (null == instance) {
            synchronized (FloatingServiceManager.class) {
                if (instance == null) {
                    instance = new FloatingServiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * enabled is read only in bind, so turning it off does not unbind a service that is already
     * bound.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Binds only when the ask_floating preference (default true) is on, the manager is enabled,
     * and nothing is bound yet. With the preference off, a bound service is unbound.
     */
    public void bind(Context context, ServiceConnection connection) {
        if (PrefsUtils.getBoolean(context, "xml_settings", "ask_floating", true)) {
            if (!bound) {
                if (enabled) {
                    context.bindService(new Intent(context, HTGFloatingService.class), connection, Context.BIND_AUTO_CREATE);
                    // bound is set as soon as bindService is called, without checking its return
                    // value.
                    bound = true;
                }
            }
        } else {
            unbind(context, connection);
        }
    }

    /**
     * When nothing is bound, unbindService is not called and bound simply stays false.
     */
    public void unbind(Context context, ServiceConnection connection) {
        if (bound) {
            context.unbindService(connection);
        }
        bound = false;
    }

    private static volatile FloatingServiceManager instance;
}
