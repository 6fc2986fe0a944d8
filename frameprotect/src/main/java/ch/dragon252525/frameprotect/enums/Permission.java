/*
 * Maps each permission to the node "frameProtect.<name>", which can be narrowed with a protection
 * type. For example, PROTECT with PAINTING gives "frameProtect.protect.painting".
 */
package ch.dragon252525.frameprotect.enums;

import org.bukkit.command.CommandSender;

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

	public String getString(ProtectionType type) {
		// A null type yields the bare node, with no trailing dot.
		return getString() + (type == null ? "" : "." + type.getName());
	}

	public String getString() {
		return "frameProtect." + name;
	}

	/**
	 * True when the sender holds any node of the plugin, with or without a type.
	 */
	public static boolean senderHasAnyPermission(CommandSender sender) {
		for (Permission permission : values()) {
			if (sender.hasPermission(permission.getString())) {
				return true;
			}
			// The loop makes at most 6 × (1 + 5) = 36 checks and stops at the first node the
			// sender holds.
			for (ProtectionType type : ProtectionType.values()) {
				if (sender.hasPermission(permission.getString(type))) {
					return true;
				}
			}
		}
		return false;
	}
}
