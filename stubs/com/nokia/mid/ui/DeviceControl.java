/*
 * Stand-in for the DeviceControl class of Nokia's UI API (a device API that no registry serves).
 * Only the two vibration calls the game makes; there is no motor, so they do nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl
{
    public static void startVibra(int level, long duration)
    {
    }

    public static void stopVibra()
    {
    }
}
