package unnamed;

/**
 * Device quirks that change a route: this device needs neither the blocked-device prompt nor the
 * raw SMS route.
 */
public class DeviceFlags {

    /**
     * Both stay false on this device, so neither route is taken.
     */
    public static boolean blocked = false;
    public static boolean altRoute = false;
}
