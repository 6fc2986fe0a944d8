package ch.dragon252525.frameprotect;

import ch.dragon252525.frameprotect.enums.ProtectionType;
import ch.dragon252525.frameprotect.util.ConfigAccessor;

/**
 * The texts of one language file.
 */
public class Language {

    private final ConfigAccessor config;

    public Language(ConfigAccessor config) {
        this.config = config;
    }

    public String get(String path) {
        // Returns null when the path is missing, which lets the typed lookup below fall back to
        // the common text.
        return config.getConfig().getString(path);
    }

    /**
     * A text for one type (path.<type name>) wins over the common text at path.
     */
    public String get(String path, ProtectionType type) {
        String text = get(path + "." + type.getName());
        return text != null ? text : get(path);
    }
}
