package org.strongswan.android;

import android.app.Activity;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnType;
import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.TrustedCertificateManager;
import org.strongswan.android.logic.VpnStateService;
import org.strongswan.android.logic.VpnStateService.ErrorState;
import org.strongswan.android.logic.VpnStateService.LocalBinder;
import org.strongswan.android.logic.VpnStateService.State;
import org.strongswan.android.logic.VpnStateService.VpnStateListener;
import org.strongswan.android.logic.imc.ImcState;

public abstract class SSVActivity extends FragmentActivity implements VpnStateListener {
	private final static String TAG = "SSVActivity";
	
	private static final int PREPARE_VPN_SERVICE = 0;
	
	private static final String KEY_ERROR_CONNECTION_ID = "error_connection_id";

    private static final String KEY_DISMISSED_CONNECTION_ID = "dismissed_connection_id";
    
    /**
	 * The VPN service is bound in onCreate() so that we can toggle the VPN and
	 * still have access to service variables (since this activity may be
	 * destroyed when stopping the VPN). The user interface may not be ready
	 * when the VPN connection established or the state changes, so we need to
	 * save the current state in variables.
	 */
	public VpnStateService mService;

	private boolean showFirstError = true;
	private long mErrorConnectionID;
	private long mDismissedConnectionID;
	
	private VpnProfile mProfileInfo;
	
	public static final boolean USE_BYOD = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
			// mService stays null until onServiceConnected runs asynchronously, so every use of it
			// must tolerate null.
			bindService(new Intent(this, VpnStateService.class), mServiceConnection,
				Service.BIND_AUTO_CREATE);
			
			AsyncTask<Void, Void, TrustedCertificateManager> task = new LoadCertificatesTask();
			// Runs on the thread pool rather than the default serial executor, so certificate
			// loading does not wait behind other AsyncTasks. The result is not used here.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			mErrorConnectionID = 0;
			mDismissedConnectionID  = 0;
			// Both IDs are restored only when the error key is present, and both keys are expected
			// to be saved together.
			if(savedInstanceState != null && savedInstanceState.containsKey(KEY_ERROR_CONNECTION_ID)){
				mErrorConnectionID = (Long) savedInstanceState.getSerializable(KEY_ERROR_CONNECTION_ID);
				mDismissedConnectionID = (Long) savedInstanceState.getSerializable(KEY_DISMISSED_CONNECTION_ID);
			}	
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mService is set only in onServiceConnected, so unbinding is skipped if the connection
		// never completed. The service may outlive this activity, so it stops telling it of changes.
		if (mService != null) {
			mService.unregisterListener(this);
			unbindService(mServiceConnection);
		}
	}

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e(TAG, "onServiceConnected");
			mService = ((LocalBinder) service).getService();
			mService.registerListener(SSVActivity.this);
			Log.e(TAG, "mService.getState() is " + mService.getState());
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Since the service is local we don't expect this method to be
			// called
		}
	};

	public void connectVPN(String userName, String password, String url) {
		if (mService != null){
			// Clears any earlier error before reconnecting, so a stale error is not reported for
			// the new attempt.
			mService.setError(ErrorState.NO_ERROR);
		}

		VpnProfile info = new VpnProfile();
		// The profile is built here directly instead of being read from the database
		info.setId(1L);
		info.setName(Config.vpnProfileName);
		info.setUsername(userName);
		info.setPassword(password);
		info.setGateway(url);
		info.setLocalId(Config.vpnLocalID);
		info.setRemoteId(Config.vpnRemoteID);
		info.setPort(Config.vpnPort);
		info.setMTU(Config.vpnMTU);
		info.setVpnType(VpnType.IKEV2_EAP);

		// If already connected, the subclass is told of success immediately and no new service
		// start is made.
		if(mService != null && mService.getState() == State.CONNECTED){
			connectSuccess();
		}else{
			prepareVpnService(info);
		}
	}

	public void connectVPN(String userName, String password, String caCert, String url) {
		if (mService != null){
			mService.setError(ErrorState.NO_ERROR);
		}

		VpnProfile info = new VpnProfile();
		// The profile is built here directly instead of being read from the database
		info.setId(1L);
		info.setName(Config.vpnProfileName);
		info.setUsername(userName);
		info.setPassword(password);
		info.setGateway(url);
		info.setLocalId(Config.vpnLocalID);//用于身份认证的id标识
		info.setRemoteId(Config.vpnRemoteID);//用于身份认证的id标识
		info.setPort(Config.vpnPort);
		info.setMTU(Config.vpnMTU);
		info.setVpnType(VpnType.IKEV2_EAP);
		info.setCertificateAlias(caCert);

		if(mService != null && mService.getState() == State.CONNECTED){
			connectSuccess();
		}else{
			prepareVpnService(info);
		}
	}

	/**
	 * Disconnect a profile
	 */
	public void disconnectVPN() {
		Log.e(TAG, "disconn CharonVpnService");
		if (mService != null){
			mService.disconnect();
		}
		// Marks the current error connection as dismissed. reportError then ignores errors from
		// any connection ID up to this one; for example, with mErrorConnectionID 5, errors from
		// connection 5 are suppressed after disconnect.
		mDismissedConnectionID = mErrorConnectionID;
	}
	
	private boolean reportError(long connectionID, String profileName, ErrorState error, ImcState state) {
        // Only connections newer than the dismissed one can report errors. Older ones are treated
        // as NO_ERROR.
        if (connectionID > mDismissedConnectionID) {
            mErrorConnectionID = connectionID;
        } else {
            error = ErrorState.NO_ERROR;
        }

        if (error == ErrorState.NO_ERROR) {
        	return false;
        }

        String msg = null;
		switch (error) {
		case AUTH_FAILED:
			msg = state == ImcState.BLOCK ? Config.ERROR_ASSESSMENT_FAILED : Config.ERROR_AUTH_FAILED;
			break;
		case PEER_AUTH_FAILED:
			msg = Config.PEER_AUTH_FAILED;
			break;
		case LOOKUP_FAILED:
			msg = Config.LOOKUP_FAILED;
			break;
		case UNREACHABLE:
			msg = Config.UNREACHABLE;
			break;
		default:
			msg = Config.GENERIC_ERROR;
			break;
		}
		
		// Only the first error is shown. The flag is reset when a new CONNECTING state arrives.
		if (showFirstError) {
			showConnectError(msg);
			showFirstError = false;
		}

        return true;
    }
	
	public void stateChanged() {
		// Called by VpnStateService through the listener registered on binding, so mService is
		// non-null here.
		long currentConnectionID = mService.getConnectionID();
		VpnProfile profile = mService.getProfile();
		String profileName = profile != null ? profile.getName() : "";
		State state = mService.getState();
		ErrorState error = mService.getErrorState();
		ImcState imcState = mService.getImcState();

		// When an error is reported, no state callback fires for this change.
		if (reportError(currentConnectionID, profileName, error, imcState)) {
			return;
		}
		Log.e(TAG,"stateChanged, state is "+state.name()+" error is "+error);

		switch (state) {
		case DISABLED:
			Log.e(TAG,"mService.DISABLED*****************");
			disconnectSuccess();
			break;
		case CONNECTING:
			// Re-arms error display for the new connection attempt.
			showFirstError = true;
			if(error != ErrorState.NO_ERROR) {
				Log.e(TAG, "mService.CONNECTING Error:" + error);
				mService.disconnect();
			}
			connecting();
			break;
		case CONNECTED:
			Log.e(TAG,"mService.CONNECTED*****************");
			connectSuccess();
			break;
		case DISCONNECTING:
			Log.e(TAG,"mService.DISCONNECTING*****************");
			disconnecting();
			break;
		default:
			break;
		}
	}
	
	public abstract void connecting();
	
	public abstract void connectSuccess();
	
	public abstract void disconnecting();
	
	public abstract void disconnectSuccess();
	
	public abstract void showConnectError(String msg);
	
	/**
	 * Load certificates in background, as this is I/O-intensive work that
	 * might cause ANRs
	 */
	private class LoadCertificatesTask extends AsyncTask<Void, Void, TrustedCertificateManager>
	{
		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected TrustedCertificateManager doInBackground(Void... params)
		{
			return TrustedCertificateManager.getInstance().load();
		}

		@Override
		protected void onPostExecute(TrustedCertificateManager result)
		{
		}
	}

	/**
	 * Required to bring service into a defined state and to check if we can
	 * actually connect to the service (that might not be the case if another
	 * service is running). If everything is okay, the VPN service is started.
	 * 
	 * @param profileInfo
	 *            the profile to connect to
	 */
	protected void prepareVpnService(VpnProfile profileInfo) {
		Intent intent;
		try {
			intent = VpnService.prepare(SSVActivity.this);
		} catch (IllegalStateException ex) {
			/* this happens if the always-on VPN feature is activated */
			showConnectError(Config.VPN_NOT_SUPPORTED_DURING_LOCKDOWN);
			return;
		}
		// Stored before the dialog because onActivityResult() reads mProfileInfo to start the
		// service.
		mProfileInfo = profileInfo;
		if (intent != null) {
			try {
				startActivityForResult(intent, PREPARE_VPN_SERVICE);
			} catch (ActivityNotFoundException ex) {
				/* the system VPN confirmation dialog is missing on this device */
				showConnectError(Config.VPN_NOT_SUPPORTED_DURING_LOCKDOWN);
			}
		} else {
			/* user already prepared VPN so we can immediately connect */
			onActivityResult(PREPARE_VPN_SERVICE, Activity.RESULT_OK, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/* handle user's response to the VPN preparation dialog */
		if (requestCode == PREPARE_VPN_SERVICE) {
			if (resultCode == RESULT_OK) {
				/* user has accepted the VPN preparation, continue */
				Log.e(TAG, "call CharonVpnService");
				Intent intent = new Intent(SSVActivity.this, CharonVpnService.class);
				intent.putExtras(mProfileInfo.toBundle());
				SSVActivity.this.startService(intent);
			} else {
				// A declined dialog only logs. No subclass callback is made.
				Log.e(TAG, "call CharonVpnService false, resultCode is "+resultCode);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
