/*
 * Reads the nested config.yml into typed fields and serves them through getters. The constructor
 * calls load(), which reloads the file and adds a default for every key. It then copies those
 * defaults into any missing keys, saves the completed file with a header and only then reads each
 * value into its field. FrameProtect uses the mysql getters to choose and open the database, and
 * DataManager reads useMySql for table names and escaping. load() obtains the plugin through
 * FrameProtect.getInstance(), so it can only run after onEnable has assigned that instance.
 */
package ch.dragon252525.frameprotect.updater.newFP;

import ch.dragon252525.frameprotect.updater.FrameProtect;

import org.bukkit.configuration.file.FileConfiguration;

public class Configuration {
    
    /**
     * Each field mirrors one config key and only changes when load() runs; edits to the file are
     * not seen until load() is called again.
     */
    private String language;
    
    private boolean messagesCreateAndDestroy;
    private boolean messagesCantBuild;
    private boolean messagesNotYours;
    
    private int settingsAutoSaveInSeconds;
    
    private boolean settingsProtectedNaturalBreaking;
    private boolean settingsProtectedBreakingByMobs;
    private boolean settingsProtectedProtectBlocks;
    private boolean settingsProtectedRespawn;
    private boolean settingsProtectedBlockPlacingOverThings;
    private boolean settingsProtectedVerifyPistonMovement;
    
    private boolean settingsUnprotectedNaturalBreaking;
    private boolean settingsUnprotectedBreakingByMobs;
    
    /**
     * The false initializer is overwritten by load() in the constructor before any getter can be
     * called.
     */
    private boolean useMySql = false;
    private String mysqlHost;
    private String mysqlPort;
    private String mysqlDatabase;
    private String mysqlUsername;
    private String mysqlPassword;
    
    public Configuration() {
        load();
    }
    
    /**
     * This method reloads all settings from the config
     */
    public void load() {
        ConfigAccessor cfg = new ConfigAccessor(FrameProtect.getInstance(), "config.yml");
        
        cfg.reloadConfig();
        
        FileConfiguration config = cfg.getConfig();
        
        // The header is set on every load and written at the top of the file by saveConfig.
        config.options().header(getHeader());
        
        // With copyDefaults(true) below, only missing keys receive these values and existing ones
        // are kept: a file holding just mysql.use: true gains every other key with its default
        // while mysql.use stays true.
        config.addDefault("version", 1);
        config.addDefault("language", "en_US");

        config.addDefault("messages.createAndDestroy", true);
        config.addDefault("messages.cantBuild", true);
        config.addDefault("messages.notYours", true);

        config.addDefault("settings.autoSaveInSeconds", 60);
        config.addDefault("settings.protected.naturalBreaking", false);
        config.addDefault("settings.protected.breakingByMobs", false);
        config.addDefault("settings.protected.respawnDisappeared", true);
        config.addDefault("settings.protected.protectBlocks", true);
        config.addDefault("settings.protected.blockOnHanging", false);
        config.addDefault("settings.protected.verifyPistonMovement", true);

        config.addDefault("settings.unprotected.naturalBreaking", true);
        config.addDefault("settings.unprotected.breakingByMobs", true);
        
        config.addDefault("mysql.use", false);
        config.addDefault("mysql.host", "localhost");
        config.addDefault("mysql.port", "3306");
        config.addDefault("mysql.database", "database");
        config.addDefault("mysql.username", "username");
        config.addDefault("mysql.password", "password");
        
        config.options().copyDefaults(true);
        
        // Saving before the fields are read leaves the file on disk with the full key set, so
        // administrators see every option after the first start.
        cfg.saveConfig();
        
        // Values are read after the defaults are registered, so a key absent from the file yields
        // its default here rather than null or false.
        language = config.getString("language");
        
        messagesCreateAndDestroy = config.getBoolean("messages.createAndDestroy");
        messagesCantBuild = config.getBoolean("messages.cantBuild");
        messagesNotYours = config.getBoolean("messages.notYours");
        
        settingsAutoSaveInSeconds = config.getInt("settings.autoSaveInSeconds");
        
        settingsProtectedNaturalBreaking = config.getBoolean("settings.protected.naturalBreaking");
        settingsProtectedBreakingByMobs = config.getBoolean("settings.protected.breakingByMobs");
        settingsProtectedRespawn = config.getBoolean("settings.protected.respawnDisappeared");
        settingsProtectedProtectBlocks = config.getBoolean("settings.protected.protectBlocks");
        settingsProtectedBlockPlacingOverThings = config.getBoolean("settings.protected.blockOnHanging");
        settingsProtectedVerifyPistonMovement = config.getBoolean("settings.protected.verifyPistonMovement");

        settingsUnprotectedNaturalBreaking = config.getBoolean("settings.unprotected.naturalBreaking");
        settingsUnprotectedBreakingByMobs = config.getBoolean("settings.unprotected.breakingByMobs");

        // The port stays a String, matching the string default "3306" and the quoted '3306' in the
        // header.
        useMySql = config.getBoolean("mysql.use");
        mysqlHost = config.getString("mysql.host");
        mysqlPort = config.getString("mysql.port");
        mysqlDatabase = config.getString("mysql.database");
        mysqlUsername = config.getString("mysql.username");
        mysqlPassword = config.getString("mysql.password");
    }
    
    /**
     * The header documents each key and sample value; it is text only, so its sample values must
     * be kept in step by hand with the addDefault calls in load().
     */
    private String getHeader() {
        return "=== FrameProtect Configuration File ===\n"
               + "#Set the language of the messages. Language files are stored in 'FrameProtect/language' and they should be ANSI encoded.\n"
               + "language: en_US\n\n"
               
               + "#En- or disable those annoying messages.\n"
               + "messages:\n"
               + "  createAndDestroy: true\n"
               + "  notYours: true\n\n"

               + "settings:\n\n"

               + "  #How often FrameProtect should update protections of armorstands and itemframes to save their items/location.\n"
               + "  autoSaveInSeconds: 60\n\n"

               + "  protected:\n\n"

               + "    #If false, protected objects will not break due to natural causes like having no block attached to it.\n"
               + "    naturalBreaking: false\n\n"

               + "    #If false, protected objects will not break due to damage by mobs.\n"
               + "    breakingByMobs: false\n\n"

               + "    #If true, protected objects will be respawned when if disappear for no apparent reason. (FrameProtect needs to be reloaded to do that)\n"
               + "    respawnDisappeared: true\n\n"
               
               + "    #If true, blocks with protected objects attached to them can't be destroyed.\n"
               + "    #This may affect the performance of your server if you have thousands of protected objects.\n"
               + "    protectBlocks: true\n\n"
               
               + "    #If false, it's not possible to place a block on the same location as a protected object.\n"
               + "    blockOnHanging: false\n\n"
               
               + "    #If true, pistons can't move blocks if this would cause a block to overlap a protected object.\n"
               + "    #This may affect the performance of your server if you have many piston based redstone circuits.\n"
               + "    verifyPistonMovement: true\n\n"
               
               + "  unprotected:\n\n"

               + "    #If true, not protected objects will break due to natural causes like having no block attached to it.\n"
               + "    naturalBreaking: true\n\n"

               + "    #If true, not protected objects will break due to damage by mobs.\n"
               + "    breakingByMobs: true\n\n"
               
               + "mysql:\n\n"

               + "  #Whether to use MySQL or SQLite.\n"
               + "  use: false\n\n"

               + "  #MySQL server address\n"
               + "  host: localhost\n\n"

               + "  #MySQL server port\n"
               + "  port: '3306'\n\n"

               + "  #MySQL database\n"
               + "  database: database\n\n"

               + "  #MySQL username\n"
               + "  username: username\n\n"

               + "  #MySQL password\n"
               + "  password: password\n";
    }
    
    public String getLanguage() {
        return language;
    }

    /**
     * FrameProtect reads this flag to choose MySQL over SQLite, and DataManager reads it for table
     * names, table syntax and escaping.
     */
    public boolean useMySql() {
        return useMySql;
    }

    /**
     * The five mysql getters return the strings read by load() and are handed unchanged to the
     * MySQL constructor in FrameProtect.
     */
    public String getMysqlHost() {
        return mysqlHost;
    }

    public String getMysqlPort() {
        return mysqlPort;
    }

    public String getMysqlDatabase() {
        return mysqlDatabase;
    }

    public String getMysqlUsername() {
        return mysqlUsername;
    }

    public String getMysqlPassword() {
        return mysqlPassword;
    }
    
    public boolean messagesCreateAndDestroy() {
        return messagesCreateAndDestroy;
    }

    public boolean messageCantBuild() {
        return messagesCantBuild;
    }

    public boolean messagesNotYours() {
        return messagesNotYours;
    }

    /**
     * Interval in seconds from settings.autoSaveInSeconds, 60 unless the file sets another value.
     */
    public int getAutoSaveSeconds() {
        return settingsAutoSaveInSeconds;
    }

    /**
     * Per the header, false means protected objects are not broken by natural causes such as
     * losing the block they hang on.
     */
    public boolean naturalBreakingProtected() {
        return settingsProtectedNaturalBreaking;
    }
    
    public boolean breakingByMobsProtected() {
        return settingsProtectedBreakingByMobs;
    }

    public boolean protectBlocksProtected() {
        return settingsProtectedProtectBlocks;
    }
    
    public boolean respawnProtected() {
        return settingsProtectedRespawn;
    }

    public boolean blockPlacingOverThingsProtected() {
        return settingsProtectedBlockPlacingOverThings;
    }

    public boolean verifyPistonMovementProtected() {
        return settingsProtectedVerifyPistonMovement;
    }
    
    /**
     * The unprotected settings default to true, so objects without protection break normally
     * unless the file says otherwise.
     */
    public boolean naturalBreakingUnprotected() {
        return settingsUnprotectedNaturalBreaking;
    }

    public boolean breakingByMobsUnprotected() {
        return settingsUnprotectedBreakingByMobs;
    }
}
