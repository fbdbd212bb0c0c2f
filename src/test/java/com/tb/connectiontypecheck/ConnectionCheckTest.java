/*
 * Tests the connection checker, whose messages to Unity are read back from the log under the tag
 * Unity. Setup starts an activity, takes the shadow ConnectivityManager so tests can set the wifi
 * and mobile states, and calls prepareInstance so that getInstance has a checker. A direct query
 * is expected to report the kind of network and a TRUE or FALSE result, and to return that result.
 * A connectivity broadcast is expected to report a state change only while the receiver is
 * registered.
 */
package com.tb.connectiontypecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.calrania.ismusicactive.UnityPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectionCheckTest {
    private Activity game;
    /**
     * Network states set on this shadow are what the checker reads.
     */
    private ShadowConnectivityManager connectivity;

    @Before
    public void startGame() {
        game = Robolectric.setupActivity(UnityPlugin.class);
        connectivity = shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE));
        MainActivity.prepareInstance();
    }

    /**
     * Replaces both networks on every call, so each test states the whole network picture at once.
     */
    private void setNetworks(NetworkInfo.State wifi, NetworkInfo.State mobile) {
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, wifi));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, mobile));
    }

    private static NetworkInfo network(int type, NetworkInfo.State state) {
        // Only CONNECTED gets a connected detailed state. DISCONNECTED, the other state used here,
        // maps to DISCONNECTED, so the two states never disagree.
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        return ShadowNetworkInfo.newInstance(detailed, type, 0, true, state);
    }

    /**
     * Collects every message logged under Unity during the current test, in order.
     */
    private static List<String> messagesToUnity() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void queryReportsTheConnectionToUnityAndReturnsIt() {
        // A connected wifi is expected to be reported as WIFI, with the query returning true.
        setNetworks(NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED);
        assertTrue(MainActivity.getInstance().GetConnectionType());
        assertEquals(List.of("NetworkChecker.Receiver(WIFI)", "NetworkChecker.ConnectionQueryResult(TRUE)"), messagesToUnity());
    }

    @Test
    public void queryWithNoNetworkReportsNoNet() {
        setNetworks(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        assertFalse(MainActivity.getInstance().GetConnectionType());
        assertEquals(List.of("NetworkChecker.Receiver(NO_NET)", "NetworkChecker.ConnectionQueryResult(FALSE)"), messagesToUnity());
    }

    @Test
    public void deviceWithoutWifiReportsItsMobileConnection() {
        setNetworks(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED);
        // Removes the wifi info entirely, as on a device without wifi. The connected mobile
        // network is expected to be reported as 3G.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertTrue(MainActivity.getInstance().GetConnectionType());
        assertEquals(List.of("NetworkChecker.Receiver(3G)", "NetworkChecker.ConnectionQueryResult(TRUE)"), messagesToUnity());
    }

    @Test
    public void registeredReceiverReportsEachConnectionChangeUntilUnregistered() {
        MainActivity checker = MainActivity.getInstance();
        // init is called twice and register once, yet exactly one NetworkStateReceiver must be
        // registered, so these calls are not allowed to stack receivers.
        checker.init();
        checker.init();
        checker.register();
        int receivers = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(game.getApplication()).getRegisteredReceivers()) {
            receivers += wrapper.broadcastReceiver instanceof MainActivity.NetworkStateReceiver ? 1 : 0;
        }
        assertEquals(1, receivers);

        // Four broadcasts give three messages. Mobile connected gives TRUE, no network gives
        // FALSE, the broadcast sent while unregistered gives nothing, and the one after
        // registering again gives FALSE.
        setNetworks(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED);
        sendConnectivityChange();
        setNetworks(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        sendConnectivityChange();
        checker.unregister();
        sendConnectivityChange();
        checker.register();
        sendConnectivityChange();
        assertEquals(List.of("NetworkChecker.ConnectionStateChanged(TRUE)", "NetworkChecker.ConnectionStateChanged(FALSE)",
                "NetworkChecker.ConnectionStateChanged(FALSE)"), messagesToUnity());
    }

    /**
     * Delivery of the broadcast is queued on the main looper, so idling makes the receiver run
     * before the next network change is set.
     */
    private void sendConnectivityChange() {
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
