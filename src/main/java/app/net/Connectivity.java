package app.net;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Tells whether the device has a network connection besides loopback.
 */
public abstract class Connectivity {

    public static boolean isOnline() {
        try {
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (network.isUp() && !network.isLoopback()) return true;
            }
        } catch (SocketException e) {
            return false;
        }
        return false;
    }
}
