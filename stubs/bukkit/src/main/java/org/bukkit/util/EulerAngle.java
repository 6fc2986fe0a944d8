/*
 * Holds three angles only; Bukkit's class also has copying setters, add and subtract.
 */
package org.bukkit.util;

import java.io.Serializable;

/**
 * Stand-in for the game server's API: three angles in radians.
 */
public class EulerAngle implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final EulerAngle ZERO = new EulerAngle(0, 0, 0);

    private final double x;
    private final double y;
    private final double z;

    public EulerAngle(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
