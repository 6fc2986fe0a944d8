/*
 * Holds the three components of an EulerAngle as final doubles so the angle can be
 * Java-serialized, and builds a new EulerAngle from them when asked.
 */
package ch.dragon252525.frameprotect.util;

import java.io.Serializable;
import java.util.Objects;

import org.bukkit.util.EulerAngle;

public class SerializableAngle implements Serializable {

    /**
     * A fixed serial version keeps stored objects readable as long as the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private final double x;
    private final double y;
    private final double z;

    public SerializableAngle(EulerAngle angle) {
        this.x = angle.getX();
        this.y = angle.getY();
        this.z = angle.getZ();
    }

    public EulerAngle toEulerAngle() {
        return new EulerAngle(x, y, z);
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof SerializableAngle) {
            SerializableAngle angle = (SerializableAngle) obj;
            // Components must match exactly, and == treats 0.0 and -0.0 as equal.
            return x == angle.x && y == angle.y && z == angle.z;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Adding 0.0 turns -0.0 into 0.0, so angles that equals matches hash alike.
        return Objects.hash(x + 0.0, y + 0.0, z + 0.0);
    }

}
