/*
 * Declares a class with no fields or methods, so it holds no state.
 */
package ch.dragon252525.frameprotect.updater;

public class ConfigUpdater {
}
