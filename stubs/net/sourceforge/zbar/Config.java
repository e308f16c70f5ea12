// Stand-in for the ZBar Android library (net.sourceforge.zbar), not served: the configuration constants the app uses.
package net.sourceforge.zbar;

public class Config {
    public static final int ENABLE = 0;
    public static final int X_DENSITY = 256;
    public static final int Y_DENSITY = 257;
}
