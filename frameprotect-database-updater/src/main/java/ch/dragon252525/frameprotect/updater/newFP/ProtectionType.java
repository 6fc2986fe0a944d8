package ch.dragon252525.frameprotect.updater.newFP;

/**
 * The stored type ids; they are the same as FrameProtect's.
 */
public enum ProtectionType {
	ITEM_FRAME(0),
	PAINTING(1);

	private int id;

	private ProtectionType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
