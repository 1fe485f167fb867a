/*
 * Stand-in for strongSwan's CharonVpnService (org.strongswan.android.logic), the VpnService that runs the
 * IKE daemon and the tunnel. The tunnel is a device and is not rebuilt. A start intent carries the profile
 * (VpnProfile.toBundle()): the service opens a new connection in VpnStateService (CONNECTING) and looks
 * the gateway up: a name that does not resolve gives LOOKUP_FAILED, else CONNECTED. A start intent with
 * DISCONNECT_ACTION ends the connection: DISCONNECTING, then DISABLED.
 */
package org.strongswan.android.logic;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.IBinder;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.logic.VpnStateService.ErrorState;
import org.strongswan.android.logic.VpnStateService.State;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class CharonVpnService extends VpnService {
    public static final String DISCONNECT_ACTION = "org.strongswan.android.CharonVpnService.DISCONNECT";

    private VpnStateService mService;
    /** start intents that came before VpnStateService was bound */
    private final List<Intent> mPending = new ArrayList<Intent>();
    /** the thread dialling the current connection, null when there is none */
    private Thread mConnection;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((VpnStateService.LocalBinder) service).getService();
            for (Intent intent : mPending) {
                handle(intent);
            }
            mPending.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        bindService(new Intent(this, VpnStateService.class), mServiceConnection, Service.BIND_AUTO_CREATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mService == null) {
            mPending.add(intent);
        } else {
            handle(intent);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unbindService(mServiceConnection);
        super.onDestroy();
    }

    private void handle(Intent intent) {
        if (DISCONNECT_ACTION.equals(intent.getAction())) {
            disconnect();
        } else {
            connect(new VpnProfile(intent.getExtras()));
        }
    }

    private synchronized void connect(final VpnProfile profile) {
        mService.startConnection(profile);
        mConnection = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean found;
                try {
                    InetAddress.getByName(profile.getGateway());
                    found = true;
                } catch (UnknownHostException e) {
                    found = false;
                }
                synchronized (CharonVpnService.this) {
                    // a disconnect or a newer connect since makes this result stale
                    if (mConnection == Thread.currentThread()) {
                        if (found) {
                            mService.setState(State.CONNECTED);
                        } else {
                            mService.setError(ErrorState.LOOKUP_FAILED);
                        }
                    }
                }
            }
        }, "charon");
        mConnection.start();
    }

    private synchronized void disconnect() {
        mConnection = null;
        if (mService != null) {
            mService.setState(State.DISCONNECTING);
            mService.setState(State.DISABLED);
        }
    }
}
