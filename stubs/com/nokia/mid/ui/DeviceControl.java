/*
 * Stand-in for the DeviceControl class of Nokia's UI API (a device API that no registry serves).
 * Only the vibration calls the game makes; there is no motor, so it keeps the requested level
 * and the time at which the vibration would end.
 */
package com.nokia.mid.ui;

public class DeviceControl
{
    private static int vibraLevel;
    private static long vibraEnd;

    public static void startVibra(int level, long duration)
    {
        if (level < 0 || level > 100 || duration < 0)
        {
            throw new IllegalArgumentException();
        }
        vibraLevel = level;
        vibraEnd = System.currentTimeMillis() + duration;
    }

    public static void stopVibra()
    {
        vibraLevel = 0;
        vibraEnd = 0;
    }
}
