/*
 * Names the edit modes, NONE included; no behaviour is attached to them here.
 */
package ch.dragon252525.frameprotect.enums;

public enum EditMode {
	NONE,
	PROTECT_OR_REMOVE,
	INFO,
	TRANSFER,
	OWNER;
}
