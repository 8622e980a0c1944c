/*
 * Lets callers listen for a set of local broadcast actions through one callback. The Builder
 * collects action strings, and build creates the wrapper. The wrapper makes an inner receiver
 * bound to the application's LocalBroadcastManager and registers it at once. Every intent received
 * on any of those actions is forwarded to the Callback. register and unregister set the registered
 * flag and pass the call to the inner receiver.
 */
package com.evdedex.infra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper around a local broadcast receiver for a list of actions.
 *
 * It registers itself when created.
 *
 */
public class LocalBroadcastReceiver {

    /**
     * Callback
     */
    private final Callback callback;

    /**
     * List of actions
     */
    private final List<String> actions;

    /**
     * Receiver
     */
    private final LPBroadcastReceiver receiver;

    /**
     * Tracks only calls made through this wrapper, starting true because the constructor
     * registers.
     */
    private boolean registered;

    public boolean isRegistered() {
        return registered;
    }

    public void register() {
        registered = true;
        receiver.register();
    }

    public void unregister() {
        registered = false;
        receiver.unregister();
    }

    /**
     * Receiver registered with the LocalBroadcastManager
     */
    public class LPBroadcastReceiver extends BroadcastReceiver {

        private LocalBroadcastManager localBroadcastManager;

        public LPBroadcastReceiver() {
            // Needs ApplicationHolder.instance to be set before any receiver is built.
            localBroadcastManager = LocalBroadcastManager.getInstance(ApplicationHolder.instance.getApplicationContext());
        }

        public void register() {
            // Registers this one receiver once for each action, each with its own single-action
            // filter.
            for (String action : actions) {
                localBroadcastManager.registerReceiver(this, new IntentFilter(action));
            }
        }

        public void unregister() {
            // Removes this receiver for all of its actions in one call.
            localBroadcastManager.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            callback.onIntentReceived(context, intent);
        }

    }

    /**
     * Builder class
     */
    public static class Builder {

        private List<String> actions = new ArrayList<>();

        public Builder addAction(String action) {
            actions.add(action);
            return this;
        }

        public LocalBroadcastReceiver build(Callback callback) {
            return new LocalBroadcastReceiver(this, callback);
        }
    }

    /**
     * Callback interface
     */
    public interface Callback {
        void onIntentReceived(Context context, Intent intent);
    }

    private LocalBroadcastReceiver(Builder builder, Callback callback) {
        // Keeps the builder's list itself rather than a copy, so actions added to the builder
        // later are picked up on the next register call.
        this.actions = builder.actions;
        this.callback = callback;
        this.receiver = new LPBroadcastReceiver();

        // Registration happens at build time, so the caller only has to call unregister when done;
        // calling register again registers the receiver again.
        register();
    }
}
