/*
 * Holds a player row's id, uuid and name; only the id is read back, as a protection's owner.
 */
package ch.dragon252525.frameprotect.updater.newFP;

/**
 * A row of the player table.
 */
public class ProtectionPlayer {
	private int id;
	private String uuid;
	private String name;

	public ProtectionPlayer(int id, String uuid, String name) {
		this.id = id;
		this.uuid = uuid;
		this.name = name;
	}

	public int getId() {
		return id;
	}
}
