/*
 * Stand-in for the FullCanvas class of Nokia's UI API (a device API that no registry serves).
 * Only what the game uses: an abstract Canvas that covers the whole screen.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
    protected FullCanvas()
    {
        setFullScreenMode(true);
    }
}
