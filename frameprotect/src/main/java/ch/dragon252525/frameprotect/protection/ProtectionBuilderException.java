/*
 * Raised by the protection builder when a required field is missing.
 */
package ch.dragon252525.frameprotect.protection;

public class ProtectionBuilderException extends Throwable {

	public ProtectionBuilderException(String string) {
		super(string);
	}
}
