/*
 * Stand-in for strongSwan's VpnStateService (org.strongswan.android.logic): a bound local service that
 * holds the state of the VPN connection (state, error, connection id, profile, IMC state) and tells its
 * listeners of every change, always on the main thread. CharonVpnService makes the changes; disconnect()
 * asks CharonVpnService to end the connection.
 */
package org.strongswan.android.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.logic.imc.ImcState;

import java.util.ArrayList;
import java.util.List;

public class VpnStateService extends Service {
    private final List<VpnStateListener> mListeners = new ArrayList<VpnStateListener>();
    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mConnectionID = 0;
    private VpnProfile mProfile;
    private State mState = State.DISABLED;
    private ErrorState mError = ErrorState.NO_ERROR;

    public enum State {
        DISABLED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
    }

    public enum ErrorState {
        NO_ERROR,
        AUTH_FAILED,
        PEER_AUTH_FAILED,
        LOOKUP_FAILED,
        UNREACHABLE,
    }

    /**
     * Told of every change of state or error, on the main thread.
     */
    public interface VpnStateListener {
        void stateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void registerListener(VpnStateListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(VpnStateListener listener) {
        mListeners.remove(listener);
    }

    public State getState() {
        return mState;
    }

    public ErrorState getErrorState() {
        return mError;
    }

    /**
     * The id of the current connection; each connect gets a higher one.
     */
    public long getConnectionID() {
        return mConnectionID;
    }

    public VpnProfile getProfile() {
        return mProfile;
    }

    public ImcState getImcState() {
        // no assessment runs here
        return ImcState.UNKNOWN;
    }

    public void setError(final ErrorState error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mError != error) {
                    mError = error;
                    notifyListeners();
                }
            }
        });
    }

    /**
     * Ends the connection through CharonVpnService: DISCONNECTING, then DISABLED.
     */
    public void disconnect() {
        Intent intent = new Intent(this, CharonVpnService.class);
        intent.setAction(CharonVpnService.DISCONNECT_ACTION);
        startService(intent);
    }

    /**
     * A new connection to the profile begins (from CharonVpnService): next id, CONNECTING, no error.
     */
    void startConnection(final VpnProfile profile) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mConnectionID++;
                mProfile = profile;
                mState = State.CONNECTING;
                mError = ErrorState.NO_ERROR;
                notifyListeners();
            }
        });
    }

    void setState(final State state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState != state) {
                    mState = state;
                    notifyListeners();
                }
            }
        });
    }

    private void notifyListeners() {
        for (VpnStateListener listener : mListeners) {
            listener.stateChanged();
        }
    }
}
