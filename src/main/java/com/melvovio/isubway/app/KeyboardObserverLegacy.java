/*
 * Ties a KeyboardHelperPopup to an activity's lifecycle and pushes keyboard height changes into
 * the MainViewModel. The popup is created in onCreate and dismissed in onDestroy. Between onResume
 * and onPause this object is installed as the popup's height listener. Installation is posted to a
 * handler on the constructing thread, and onPause removes any still-pending post along with the
 * listener. As a result, a pause right after resume cannot leave the listener attached.
 */
package com.melvovio.isubway.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import keyboard.KeyboardHeightListener;
import keyboard.KeyboardHelperPopup;
import log.Logger2;
import app.navigation.MainViewModel;

class KeyboardObserverLegacy implements DefaultLifecycleObserver, KeyboardHeightListener {
    public final Activity activity;
    public KeyboardHelperPopup keyboardProvider;
    public final Handler handler;
    public final MainViewModel viewModel;

    public KeyboardObserverLegacy(Activity activity, MainViewModel viewModel) {
        this.activity = activity;
        this.handler = new Handler(Looper.myLooper());
        this.viewModel = viewModel;
    }

    @Override
    public void onKeyboardHeightChanged(int heightInPixels, int orientation) {
        // An orientation of 1 is labelled portrait and any other value landscape; the message is
        // printed only when Logger2 is enabled.
        String what = "onKeyboardHeightChanged in pixels: " + heightInPixels + " " + (orientation == 1 ? "portrait" : "landscape");

        if (Logger2.enabled) {
            Log.i("KeyboardObserverLegacy", what);
        }

        viewModel.getKeyboardHeight().setValue(heightInPixels);
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        startUp();
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        initKeyboardProvider();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        setKeyboardObserver();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        removeKeyboardObserver();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        closeKeyboardProvider();
    }

    private void startUp() {
        Logger2.log("KeyboardObserverLegacy", "startUp");

        keyboardProvider = new KeyboardHelperPopup(this.activity);
    }

    private void initKeyboardProvider() {
        Logger2.log("KeyboardObserverLegacy", "initKeyboardProvider");
    }

    private void closeKeyboardProvider() {
        Logger2.log("KeyboardObserverLegacy", "closeKeyboardProvider");
        // The listener is detached before dismissal, so no height reaches the view model during
        // teardown.
        keyboardProvider.heightListener = null;
        keyboardProvider.dismiss();
    }

    private void removeKeyboardObserver() {
        Logger2.log("KeyboardObserverLegacy", "removeKeyboardObserver");
        // Passing null removes every pending callback on this handler, including a listener
        // installation not yet run.
        handler.removeCallbacksAndMessages(null);
        keyboardProvider.heightListener = null;
    }

    private void setKeyboardObserver() {
        Logger2.log("KeyboardObserverLegacy", "setKeyboardObserver");
        Runnable runnable = () -> {
            keyboardProvider.heightListener = KeyboardObserverLegacy.this;
        };
        handler.post(runnable);
    }
}
