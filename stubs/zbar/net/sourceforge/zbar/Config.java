// Stand-in for Config of the ZBar scanner library (net.sourceforge.zbar), written for this app.
package net.sourceforge.zbar;

/**
 * The scanner settings the screens set.
 */
public class Config {
    /** Scan density across and down: every n-th column or row. */
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;
}
