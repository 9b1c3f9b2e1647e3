/*
 * Robolectric helpers that reshape the shadow ConnectivityManager: online registers a connected
 * Wi-Fi network with internet capability, and offline clears every network and the active one.
 */
package com.ixnonor.crafts;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Puts the device on a Wi-Fi network with internet access, or takes every network away. */
public final class Network {
    private Network() {}

    private static ConnectivityManager manager() {
        return RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    }

    public static void online() {
        ConnectivityManager cm = manager();
        // The arguments are detailed state, type, subtype, availability and state; connected and
        // available lets checks such as isConnected pass.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setDefaultNetworkActive(true);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Runs after the active info is set, because getActiveNetwork must then return the network
        // these capabilities attach to.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    public static void offline() {
        ConnectivityManager cm = manager();
        // Resetting the active info and the default flag too makes getActiveNetworkInfo return
        // null and isDefaultNetworkActive false.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setDefaultNetworkActive(false);
    }
}
