/*
 * Stores the three components of a Bukkit EulerAngle as plain doubles so the angle can pass
 * through Java serialization, and rebuilds an equal EulerAngle on request.
 */
package ch.dragon252525.frameprotect.util;

import java.io.Serializable;
import java.util.Objects;

import org.bukkit.util.EulerAngle;

public class SerializableAngle implements Serializable{

	/**
	 * A fixed id lets previously serialized angles still deserialize as long as the three fields
	 * stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private final double x;
	private final double y;
	private final double z;

	public SerializableAngle(EulerAngle angle){
		this.x = angle.getX();
		this.y = angle.getY();
		this.z = angle.getZ();
	}

	public EulerAngle toEulerAngle(){
		return new EulerAngle(this.x, this.y, this.z);
	}

	@Override
	public boolean equals(Object obj){
		if(obj instanceof SerializableAngle){
			SerializableAngle angle = (SerializableAngle)obj;
			// Each component is compared with ==, so all three must match exactly.
			if(this.x == angle.x && this.y == angle.y && this.z == angle.z){
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode(){
		// Adding 0.0 turns -0.0 into 0.0, so angles that equals matches hash alike.
		return Objects.hash(this.x + 0.0, this.y + 0.0, this.z + 0.0);
	}

}
