package ch.dragon252525.frameprotect;

/**
 * Base of the parts that work on the running plugin.
 */
public abstract class FrameProtectClass {
	/**
	 * Set once by the constructor for subclasses to use.
	 */
	protected FrameProtect frameProtect;

	public FrameProtectClass(FrameProtect frameProtect) {
		this.frameProtect = frameProtect;
	}
}
