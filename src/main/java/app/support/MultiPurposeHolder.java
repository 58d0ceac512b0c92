/*
 * Holds two untyped slots, primary and secondary, plus an int type, and lets one class play many
 * roles: a cross-process file lock, a single-thread executor, a persisted installation store, a
 * token callback, an insets listener and others. Each method casts the slots to the types its role
 * needs, so a method only works on a holder built by the matching constructor or factory;
 * otherwise it fails with ClassCastException or NullPointerException. The type field picks
 * behavior only in the constructor, toString and onTokenReceived.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.util.Preconditions;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewbinding.ViewBinding;

import app.bridge.dispatch.InstallationBuilder;
import app.callbacks.BillingManager;
import app.callbacks.ConnectionTask;
import app.comms.FirebaseInfoProvider;
import app.map.bridge.IntermediateItem;
import app.navigation.RouteViewModel;
import app.push.PushManager;
import app.push.RegistrationCallback;
import app.push.TokenListener;
import app.sheet.SheetInsets;

import auth.AuthToken;
import auth.AuthTokenType;

import bounds.Bounds;

import checks.Preconditions2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.analytics.AnalyticsManager;
import com.skydoves.balloon.overlay.BalloonAnchorOverlayView;

import config.ConfigSource;

import holder.ContextHolder;

import installation.InstallationEntry;
import installation.InstallationStatus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import listeners.ListenerKey;
import listeners.ListenerRegistrar;
import listeners.ListenerToken;

import log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

import padding.InsetsPadding;

import registry.ListenerRegistry;

import route.ArriveStep;
import route.RouteStep;
import route.TimeChangeListener;

import viewutil.ActionClickListener;
import viewutil.MigrationHelper;

public final class MultiPurposeHolder implements ListenerRegistrar, IntermediateItem, RegistrationCallback, OnApplyWindowInsetsListener, RouteStep, ViewBinding {
    public Object primary;
    public final int type;
    public Object secondary;

    public MultiPurposeHolder(final int type) {
        this.type = type;
        // Every type except 21 starts with an empty map in secondary and nothing in primary.
        if (type != 21) {
            secondary = new HashMap();

        } else {
            // Type 21 gets a background executor of one thread, so posted commands run in
            // submission order, plus a handler bound to the main looper.
            this.primary = Executors.newSingleThreadExecutor();
            this.secondary = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Both slots stay null; the caller must fill them before any method that casts them.
     */
    public MultiPurposeHolder(final int type, final int unused) {
        this.type = type;
    }

    /**
     * This overload takes secondary before primary, the reverse of the next one, so argument order
     * decides which slot each value lands in.
     */
    public MultiPurposeHolder(final int type, final Object secondary, final Object primary) {
        this.type = type;

        this.secondary = secondary;
        this.primary = primary;
    }

    public MultiPurposeHolder(final Object primary, final Object secondary, final int type) {
        this.type = type;

        this.primary = primary;
        this.secondary = secondary;
    }

    public MultiPurposeHolder(final Bounds range1, final Bounds range2) {
        this.type = 1;

        // Equal values are allowed; range1.value greater than range2.value throws
        // IllegalArgumentException before any slot is set.
        Preconditions.checkArgument(range1.value <= range2.value);

        this.primary = range1;
        this.secondary = range2;
    }

    public MultiPurposeHolder(final ConfigSource context) {
        this.type = 18;
        // The synchronized wrapper lets several threads read and write the map without outside
        // locking.
        this.secondary = Collections.synchronizedMap(new HashMap());
        this.primary = context;
    }

    public MultiPurposeHolder(final FirebaseInfoProvider installationPreferences) {
        this.type = 16;
        // Primary stays null here and is filled lazily with the installation file by
        // getPersistedInstallationFile.
        this.secondary = installationPreferences;
    }


    public static MultiPurposeHolder acquireCrossProcessLock(final Context applicationContext) {
        FileLock lock = null;
        FileChannel channel = null;

        try {
            channel = new RandomAccessFile(new File(applicationContext.getFilesDir(), "generatefid.lock"), "rw").getChannel();
            // Blocks until this process holds an exclusive lock on the file, which keeps other
            // processes out of the guarded section; a second lock on the same file from this
            // process throws OverlappingFileLockException instead.
            lock = channel.lock();
            // The channel goes in primary and the lock in secondary, the layout release2 expects.
            return new MultiPurposeHolder(channel, lock, 15);
        } catch (IOException | Error | OverlappingFileLockException ex) {
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", ex);
            // Undo whatever was acquired before the failure
            if (lock != null) {
                try {
                    lock.release();
                } catch (final IOException ex3) {
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (final IOException ex4) {
                }
            }
            // Callers receive null on failure and must proceed without the lock or stop.
            return null;
        }
    }

    public static MultiPurposeHolder createMainThreadExecutor() {
        return new MultiPurposeHolder(21);
    }

    public final AuthToken toAuthToken() {
        // Only valid on a holder whose primary is a String and secondary an AuthTokenType.
        return new AuthToken((String) this.primary, (AuthTokenType) this.secondary);
    }

    public final Boolean handleBackKey(final KeyEvent event) {
        // A released back key is forwarded to the click listener, if there is one
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            final View.OnClickListener listener = (View.OnClickListener) this.secondary;
            if (listener != null) {
                listener.onClick((ViewGroup) this.primary);
                // TRUE means the back release was consumed, FALSE means no listener was set, and
                // null, returned for every other event, lets the caller fall back to default key
                // handling.
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }
        return null;
    }

    public final File getPersistedInstallationFile() {
        // Double-checked locking: the unlocked test skips the monitor once the file is known, and
        // the second test inside stops two threads from both building it.
        if (((File) this.primary) == null) {
            synchronized(this) {
                if (((File) this.primary) == null) {
                    final FirebaseInfoProvider fidValue = (FirebaseInfoProvider)this.secondary;
                    // The provider must be initialized before its context and app id are read.
                    fidValue.ensureInitialized();
                    final File filesDir = fidValue.context.getFilesDir();
                    final StringBuilder sb = new StringBuilder();
                    sb.append("PersistedInstallation.");
                    sb.append(((FirebaseInfoProvider)this.secondary).getAppId());
                    sb.append(".json");
                    // For an app id of abc the file is PersistedInstallation.abc.json inside the
                    // app's files directory.
                    this.primary = new File(filesDir, sb.toString());
                }
            }
        }
        return (File) this.primary;
    }

    @Override
    public final View getRoot() {
        return (BalloonAnchorOverlayView) this.primary;
    }

    public final void release2() {
        try {
            final FileLock lock = (FileLock)this.secondary;
            final FileChannel primary = (FileChannel)this.primary;
            // The lock is released before its channel is closed; an IOException from either step
            // is logged and swallowed.
            lock.release();
            primary.close();
        } catch (IOException thrown) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", thrown);
        }
    }

    public final void post(final Runnable command) {
        ((Executor) this.primary).execute(command);
    }

    @Override
    public final void removeListener(ListenerToken token) {
        ListenerRegistry registrar = (ListenerRegistry) this.primary;
        ListenerKey listener = (ListenerKey) this.secondary;

        // Removal happens under the registry's own lock so it cannot race with threads that add or
        // iterate listeners.
        synchronized (registrar.lock) {
            registrar.listeners.remove(listener);
        }
    }

    public final void onBillingSetupFinished(r.i_2 result) {
        BillingManager self = (BillingManager) this.secondary;
        Runnable onConnected = (Runnable) this.primary;

        Log.d("e", "onBillingSetupFinished. Setup finished. Response code: " + result.a);
        // A response code of 0 means the setup succeeded
        if (result.a == 0) {
            // Success marks the manager connected and resets the backoff so a later disconnect
            // starts again from one second.
            self.connected = true;
            self.retryDelayMs = 1000L;

            if (onConnected != null) {
                onConnected.run();
            }
        } else {
            Log.e("e", "startServiceConnection" + result.b);
            Handler mainHandler = self.mainHandler;
            ConnectionTask task = new ConnectionTask(self, onConnected, 1);

            // The retry waits the current delay, then the delay doubles up to a 900000 ms cap:
            // 1000, 2000, 4000 and so on until 512000, after which it stays at 900000.
            mainHandler.postDelayed(task, self.retryDelayMs);
            self.retryDelayMs = Math.min(2L * self.retryDelayMs, 900000L);
        }
    }

    @Override
    public final void onMapRevertComplete() {
        Logger2.info("c", "onNetworkDataLoaded map revert complete");
        RouteViewModel viewmodel = (RouteViewModel) this.secondary;
        // Once the map revert finishes, network data is reloaded with the stored context.
        viewmodel.loadNetworkData((Context) this.primary);
    }

    @Override
    public final void onMapRevertFailed(String str) {
        Logger2.info("c", "onNetworkDataLoaded map revert failed");
        // A failed revert is only logged and reported; nothing retries it.
        AnalyticsManager.getInstance().logEvent("WARN_map_open_failed_no_fallback");
    }

    public final InstallationEntry readPersistedInstallation() {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[16384];
        JSONObject obj;
        try (FileInputStream fis = new FileInputStream(getPersistedInstallationFile())) {
            while (true) {
                // Reads the whole file in 16 KiB chunks; a negative count marks end of file, and
                // only then is the collected text parsed.
                final int read = fis.read(buffer, 0, buffer.length);
                if (read < 0) {
                    obj = new JSONObject(out.toString());
                    break;
                }
                out.write(buffer, 0, read);
            }
        } catch (IOException | JSONException ex2) {
            // A missing or unreadable file counts as an empty entry
            obj = new JSONObject();
        }
        // Each opt call falls back to its default when the key is missing, so an empty object
        // yields a null fid and tokens, status index 0 and zero times.
        final String string = obj.optString("Fid", null);
        final int int1 = obj.optInt("Status", 0);
        final String string2 = obj.optString("AuthToken", null);
        final String string3 = obj.optString("RefreshToken", null);
        final long long1 = obj.optLong("TokenCreationEpochInSecs", 0L);
        final long long2 = obj.optLong("ExpiresInSecs", 0L);
        final String string4 = obj.optString("FisError", null);
        final int defaultStatus = InstallationEntry.DEFAULT_STATUS;
        final InstallationBuilder installationBuilder = new InstallationBuilder(6);
        installationBuilder.tokenCreationEpoch = 0L;
        installationBuilder.setStatus(InstallationStatus.ATTEMPT_MIGRATION);
        installationBuilder.expiresIn = 0L;
        installationBuilder.fid = string;
        // Status is stored as an enum ordinal, so reordering InstallationStatus changes the
        // meaning of files already on disk.
        installationBuilder.setStatus(InstallationStatus.values()[int1]);
        installationBuilder.authToken = string2;
        installationBuilder.refreshToken = string3;
        installationBuilder.tokenCreationEpoch = long1;
        installationBuilder.expiresIn = long2;
        installationBuilder.fisError = string4;
        // The values set before the parsed ones are all overwritten, so the entry reflects only
        // the file contents or their defaults.
        return installationBuilder.build();
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        MigrationHelper migrationHelper = (MigrationHelper) this.primary;
        InsetsPadding initialPadding = (InsetsPadding) this.secondary;
        // Start and end padding are the view's padding saved before any insets were applied, so
        // each call adds insets to the original values instead of stacking them.
        int startMargin = initialPadding.startPadding;

        SheetInsets self = (SheetInsets)migrationHelper;
        self.getClass();
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        Insets mandatoryGestures = insets.getInsets(WindowInsetsCompat.Type.mandatorySystemGestures());

        BottomSheetBehavior behavior = self.behavior;
        // The top inset is recorded on every call, whatever the fit flags say.
        self.insetTop = systemBars.top;

        boolean isRtl = ActionClickListener.isLayoutRtl(view);
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();

        boolean fitBottom = self.paddingBottomSystemWindowInsets;
        if (fitBottom) {
            self.insetBottom = insets.getSystemWindowInsetBottom();
            // The bottom padding becomes the system window inset plus the original bottom padding.
            paddingBottom = self.insetBottom + initialPadding.bottomPadding;
        }
        int endMargin = initialPadding.endPadding;
        if (self.paddingLeftSystemWindowInsets) {
            // In RTL layouts the left edge is the end side, so it takes the end padding: with
            // start 16, end 8 and a left inset of 24, LTR gives 40 and RTL gives 32.
            paddingLeft = (isRtl ? endMargin : startMargin) + systemBars.left;
        }
        if (self.paddingRightSystemWindowInsets) {
            paddingRight = (isRtl ? startMargin : endMargin) + systemBars.right;
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        boolean marginsChanged = false;

        // Each margin is written only when it differs, and marginsChanged keeps setLayoutParams,
        // which requests a layout, from running when nothing moved.
        if (self.marginLeftSystemWindowInsets && layoutParams.leftMargin != systemBars.left) {
            layoutParams.leftMargin = systemBars.left;
            marginsChanged = true;
        }
        if (self.marginRightSystemWindowInsets && layoutParams.rightMargin != systemBars.right) {
            layoutParams.rightMargin = systemBars.right;
            marginsChanged = true;
        }
        if (self.marginTopSystemWindowInsets && layoutParams.topMargin != systemBars.top) {
            layoutParams.topMargin = systemBars.top;
            marginsChanged = true;
        }
        if (marginsChanged) {
            view.setLayoutParams(layoutParams);
        }

        // Top padding is kept as is; only left, right and bottom follow the insets.
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
        boolean extendBottom = self.extendBottom;
        if (extendBottom) {
            self.gestureInsetBottom = mandatoryGestures.bottom;
        }
        if (fitBottom || extendBottom) {
            // A new layout pass makes the behavior recompute its collapsed offset.
            if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                view.requestLayout();
            }
        }
        
        // The insets are returned unconsumed so child views still receive them.
        return insets;
    }

    @Override
    public final String toString() {
        final int type = this.type;

        switch (type) {
            case 28: {
                final String variableDescription = (String) this.primary;

                // Only type 28 keeps a description string in primary; every other type uses
                // Object's default text.
                return variableDescription;
            }
        }

        return super.toString();
    }

    @Override
    public final void onTokenReceived(String s) {
        final int n = this.type;
        switch (n) {
            case 25:
                break;
            default:
                ((TokenListener) this.primary).onTokenRefresh(s);
                return;
        }

        ((PushManager) this.secondary).registered = false;
        if (s != null) {
            if (((ContextHolder)this.primary).contextProvider.get() != null && ((ContextHolder)this.primary).contextProvider.get() instanceof Context) {
                
                final Context context = (Context)((ContextHolder)this.primary).contextProvider.get();
                
                if (context != null) {
                    // Mode 0 is private to the app; apply writes the last check time and the
                    // token's hash in the background without blocking this thread.
                    final SharedPreferences.Editor edit = context.getSharedPreferences("firebasecounters", 0).edit();
                    edit.putLong("last_check", System.currentTimeMillis());
                    edit.putInt("hash", s.hashCode());
                    edit.apply();
                }
            }
            // Success is reported only when a listener is attached.
            if (((PushManager) this.secondary).listener != null) {
                Preconditions2.debug("h", "onPushRegisterSuccess");
            }
        }
        else {
            Preconditions2.debug("c8.d", "Token null for responseReceived");
        }
    }

    public final void writePersistedInstallation(InstallationEntry instllnEntry) {
        try {
            final org.json.JSONObject jObj = new org.json.JSONObject();

            jObj.put("Fid", instllnEntry.fid);
            // Keys and value kinds match what readPersistedInstallation expects, and the status is
            // written as its ordinal.
            jObj.put("Status", instllnEntry.status.ordinal());
            jObj.put("AuthToken", instllnEntry.authToken);
            jObj.put("RefreshToken", instllnEntry.refreshToken);
            jObj.put("TokenCreationEpochInSecs", instllnEntry.tokenCreationEpoch);
            jObj.put("ExpiresInSecs", instllnEntry.expiresIn);
            jObj.put("FisError", instllnEntry.fisError);

            final FirebaseInfoProvider obj = (FirebaseInfoProvider) this.secondary;
            
            obj.ensureInitialized();
            // The JSON is first written to a temp file in the same directory and renamed onto the
            // target only when the write succeeded, so a failed write leaves the old file
            // untouched.
            final File tempFile = File.createTempFile("PersistedInstallation", "tmp", obj.context.getFilesDir());
            
            try (final FileOutputStream fos = new FileOutputStream(tempFile)) {
                fos.write(jObj.toString().getBytes("UTF-8"));
            } catch (IOException writeError) {
                // The partial temp file is deleted before the error is rethrown to the outer
                // catch.
                tempFile.delete();
                throw writeError;
            }
            
            if (tempFile.renameTo(getPersistedInstallationFile())) {
                return;
            }
            throw new IOException("unable to rename the tmpfile to PersistedInstallation");
            
        } catch (IOException | JSONException ex) {

        }
    }

    @Override
    public final Object latestByKey() {
        final TimeChangeListener timeChanges = (TimeChangeListener)this.primary;
        final List keys = (List)this.secondary;
        
        // Keeps, for every requested key, the step with the highest order
        final HashMap<String, ArriveStep> hashMap = new HashMap<>();
        
        // Steps come from the listener's step map in its own iteration order; keys is a list, so
        // each contains check scans it.
        final Iterator<ArriveStep> iterator = ((Collection<ArriveStep>) timeChanges.steps.values()).iterator();
        while (iterator.hasNext()) {
            
            final ArriveStep removeUpTo = iterator.next();
            final String stationId = removeUpTo.station.stationId;
            
            if (!keys.contains(stationId)) {
                continue;
            }
            final ArriveStep removeUpTo2 = hashMap.get(stationId);
            int i;
            if (removeUpTo2 == null) {
                // With -1 as the starting value, only steps whose order is 0 or more can be
                // stored.
                i = -1;
            } else {
                i = removeUpTo2.order;
            }
            if (i >= removeUpTo.order) {
                // The greater-or-equal test keeps the first step seen on ties: orders 2, 5, 5 for
                // one station keep the first 5.
                continue;
            }
            hashMap.put(stationId, removeUpTo);
        }
        // Stations in keys with no matching step are absent from the result instead of mapped to
        // null.
        return hashMap;
    }
}
