package ch.dragon252525.frameprotect.enums;

public enum Permission {
	PLACE("place"),
	PROTECT("protect"),
	AUTO_PROTECT("autoprotect"),
	INFO("info"),
	ADMIN("admin"),
	TRANSFER("transfer");

	private String name;

	private Permission(String name) {
		this.name = name;
	}

	/**
	 * Example: PROTECT with PAINTING gives "frameProtect.protect.painting"; a null type gives the
	 * base node.
	 */
	public String getString(ProtectionType type) {
		return getString() + (type == null ? "" : "." + type.getName());
	}

	public String getString() {
		return "frameProtect." + name;
	}
}
