/*
 * Handles the plugin's main command by routing the first argument to a private handler for
 * transfer, reload, worldedit, near, import, save, owner or help. Each handler other than help
 * needs a named permission, and anything that matches none falls back to plugin info. Handlers
 * reach plugin state through the shared FrameProtect instance: the player and protection
 * controllers, the messenger, the language and the WorldEdit interface. Owner and transfer change
 * no protection here; they only store an edit mode and a target player id on the sender's
 * ProtectionPlayer. Import runs one of the legacy importers and then reloads the plugin.
 */
package ch.dragon252525.frameprotect;

import ch.dragon252525.frameprotect.enums.EditMode;
import ch.dragon252525.frameprotect.enums.Permission;
import ch.dragon252525.frameprotect.enums.ProtectionType;
import ch.dragon252525.frameprotect.legacy.Import_2_5;
import ch.dragon252525.frameprotect.legacy.Import_2_6;
import ch.dragon252525.frameprotect.legacy.Import_2_7;
import ch.dragon252525.frameprotect.protection.Protection;
import ch.dragon252525.frameprotect.protection.ProtectionBuilderException;
import ch.dragon252525.frameprotect.protection.ProtectionPlayer;
import ch.dragon252525.frameprotect.util.ReflectionHelper;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;

class FrameProtectCommand extends Command {

    /**
     * Plugin instance through which every handler reaches controllers, messages, language strings
     * and the WorldEdit interface.
     */
    private final FrameProtect frameProtect;

    FrameProtectCommand(String name, FrameProtect frameProtect) {
        // The usage message "/<name> help" is what sendPluginInfo prints as its second line, and
        // the alias list is empty.
        super(name, "FrameProtect command", "/" + name + " help", ImmutableList.of());
        this.frameProtect = frameProtect;
    }

    /**
     * Deprecation is suppressed for Server.getOfflinePlayer(String), which the owner and transfer
     * handlers use.
     */
    @Override
    @SuppressWarnings("deprecation")
    public boolean execute(CommandSender sender, String command, String[] args) {

        // Senders holding none of the plugin's permissions get no output at all.
        if (!Permission.senderHasAnyPermission(sender)) {
            return false;
        }

        if (args.length == 0) {
            sendPluginInfo(sender);
            return true;
        }
        // A branch is taken only when the alias matches and the sender has the permission. For
        // example, "reload" from a sender without ADMIN falls through every branch and ends in
        // plugin info.
        if (isCommand(args[0], "transfer", "t") && sender.hasPermission(Permission.TRANSFER.getString())) {
            return cmdTransfer(sender, args);
        } else if (isCommand(args[0], "reload", "r") && sender.hasPermission(Permission.ADMIN.getString())) {
            return cmdReload(sender);
        } else if (isCommand(args[0], "worldedit", "we") && sender.hasPermission(Permission.ADMIN.getString())) {
            return cmdWorldEdit(sender, args);
        } else if (isCommand(args[0], "near", "n") && sender.hasPermission(Permission.ADMIN.getString())) {
            return cmdNearProtections(sender, args);
        } else if (isCommand(args[0], "import", "i") && sender.hasPermission(Permission.ADMIN.getString())) {
            return cmdImport(sender, args);
        } else if (isCommand(args[0], "save", "s") && sender.hasPermission(Permission.ADMIN.getString())) {
            return cmdSave(sender);
        } else if (isCommand(args[0], "owner", "o") && sender.hasPermission(Permission.ADMIN.getString())) {
            return cmdSetOwner(sender, args);
        } else if (isCommand(args[0], "help", "h", "?")) {
            return cmdHelp(sender, command);
        } else {
            sendPluginInfo(sender);
            return true;
        }
    }

    /**
     * Lists only the subcommands the sender's permissions allow, using the label the sender typed
     * so aliases show as typed.
     */
    private boolean cmdHelp(CommandSender sender, String command) {
        if (!Permission.senderHasAnyPermission(sender)) {
            return false;
        }
        sender.sendMessage(String.format("§cFrameProtect §6%s", frameProtect.getLanguage().get("command.help.help")));
        if (sender.hasPermission(Permission.TRANSFER.getString())) {
            sender.sendMessage(String.format("§6/%s transfer §b%s", command, frameProtect.getLanguage().get("command.help.transfer")));
        }
        if (sender.hasPermission(Permission.ADMIN.getString())) {
            sender.sendMessage(String.format("§6/%s owner §b%s", command, frameProtect.getLanguage().get("command.help.owner")));
            sender.sendMessage(String.format("§6/%s near §b%s", command, frameProtect.getLanguage().get("command.help.near")));
            sender.sendMessage(String.format("§6/%s import §b%s", command, frameProtect.getLanguage().get("command.help.import")));
            sender.sendMessage(String.format("§6/%s worldedit §b%s", command, frameProtect.getLanguage().get("command.help.worldedit")));
            sender.sendMessage(String.format("§6/%s save §b%s", command, frameProtect.getLanguage().get("command.help.save")));
            // The reload help text is itself a format string, and "FrameProtect" fills its
            // placeholder.
            sender.sendMessage(String.format("§6/%s reload §b%s", command, String.format(frameProtect.getLanguage().get("command.help.reload"), "FrameProtect")));
        }
        return true;
    }

    private boolean cmdSave(CommandSender sender) {
        // This update runs before saveAll, so its result is part of what gets saved.
        frameProtect.getProtectionController().updateAllProtections();
        frameProtect.saveAll(false);
        frameProtect.getMessenger().msg(sender, "command.saved");
        return true;
    }

    private boolean cmdReload(CommandSender sender) {
        frameProtect.reload();
        frameProtect.getMessenger().msg(sender, "command.reload");
        return true;
    }

    /**
     * Resolves the target by the last name the player controller knows. Failing that, it uses the
     * server's offline player, but only if that player has played before, and registers them
     * through updatePlayer. The target id is then stored with EditMode.OWNER on the sender for
     * later use.
     */
    private boolean cmdSetOwner(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            frameProtect.getMessenger().msg(sender, "command.ingameOnly");
            return true;
        }
        // args[1] is the new owner's name, e.g. "/fp owner Steve".
        if (args.length < 2) {
            frameProtect.getMessenger().msgRaw(sender, cmd("owner <new owner>"), true);
            return true;
        }

        String name = args[1];
        ProtectionPlayer newOwner = frameProtect.getPlayerController().getPlayerByLastName(name);
        if (newOwner == null) {
            OfflinePlayer player = frameProtect.getServer().getOfflinePlayer(name);
            if (player.hasPlayedBefore()) {
                newOwner = frameProtect.getPlayerController().updatePlayer(player);
            }
        }

        if (newOwner == null) {
            frameProtect.getMessenger().msg(sender, "command.owner.error");
        } else {
            frameProtect.getPlayerController().getPlayer((Player) sender).setEditMode(EditMode.OWNER, newOwner.getId());
            frameProtect.getMessenger().msg(sender, "command.owner.ok");
        }
        return true;
    }

    /**
     * Same lookup as cmdSetOwner, but stores EditMode.TRANSFER and is reachable with the TRANSFER
     * permission instead of ADMIN.
     */
    private boolean cmdTransfer(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            frameProtect.getMessenger().msg(sender, "command.ingameOnly");
            return true;
        }
        if (args.length < 2) {
            frameProtect.getMessenger().msgRaw(sender, cmd("transfer <new owner>"), true);
            return true;
        }

        String name = args[1];
        ProtectionPlayer newOwner = frameProtect.getPlayerController().getPlayerByLastName(name);
        if (newOwner == null) {
            OfflinePlayer player = frameProtect.getServer().getOfflinePlayer(name);
            if (player.hasPlayedBefore()) {
                newOwner = frameProtect.getPlayerController().updatePlayer(player);
            }
        }

        if (newOwner == null) {
            frameProtect.getMessenger().msg(sender, "command.owner.error");
        } else {
            frameProtect.getPlayerController().getPlayer((Player) sender).setEditMode(EditMode.TRANSFER, newOwner.getId());
            frameProtect.getMessenger().msg(sender, "command.owner.ok");
        }
        return true;
    }

    /**
     * Checks run in a fixed order: in-game sender, WorldEdit present, selection made, argument
     * count, then type. Each failure sends its own message and stops. args[1] is the action and
     * args[2] the type, e.g. "/fp we takeown itemframe".
     */
    private boolean cmdWorldEdit(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            frameProtect.getMessenger().msg(sender, "command.ingameOnly");
            return true;
        }

        Player player = (Player) sender;
        ProtectionPlayer protectionPlayer = frameProtect.getPlayerController().getPlayer(player);

        if (!frameProtect.getWorldEditInterface().isWorldeditEnabled()) {
            frameProtect.getMessenger().msg(sender, "command.noWorldEdit");
            return true;
        }

        if (!frameProtect.getWorldEditInterface().playerHasSelection(player)) {
            frameProtect.getMessenger().msg(sender, "command.noSelection");
            return true;
        }

        // Both action and type are required, so fewer than three arguments only prints usage.
        if (args.length < 3) {
            frameProtect.getMessenger().msgRaw(sender, cmd("we <takeown|remove|find> <itemframe|painting|armorstand|leashknot|endcrystal>"), true);
            return true;
        }

        // An unknown type name gives null here and shows the same usage line.
        ProtectionType type = ProtectionType.byName(args[2]);
        if (type == null) {
            frameProtect.getMessenger().msgRaw(sender, cmd("we <takeown|remove|find> <itemframe|painting|armorstand|leashknot|endcrystal>"), true);
            return true;
        }

        if (isCommand(args[1], "takeown", "o") && sender.hasPermission(Permission.ADMIN.getString())) {
            List<Entity> entities = frameProtect.getWorldEditInterface().getObjectsInSelection(player, type);
            // Unprotected entities get a new protection owned by the sender. Already protected
            // ones have their owner replaced and are pushed back through updateProtection.
            entities.forEach(entity -> {
                Protection protection = frameProtect.getProtectionController().getProtectionByEntity(entity);
                if (protection == null) {
                    try {
                        frameProtect.getProtectionController().addProtection(entity, Protection.newProtection(entity).owner(player).build());
                    } catch (ProtectionBuilderException e) {
                        // A builder failure only prints the trace, and the loop goes on with the
                        // next entity.
                        e.printStackTrace();
                    }
                } else {
                    protection.setOwner(protectionPlayer.getId());
                    frameProtect.getProtectionController().updateProtection(protection);
                }
            });
            // The reported count is every entity found of that type, including any whose
            // protection could not be built.
            frameProtect.getMessenger().msg(sender, "command.takeOwn", type, Integer.toString(entities.size()));
            return true;
        } else if (isCommand(args[1], "remove", "r") && sender.hasPermission(Permission.ADMIN.getString())) {
            List<Protection> protections = frameProtect.getWorldEditInterface().getProtectionsInSelection(player, type);
            protections.forEach(protection -> frameProtect.getProtectionController().removeProtection(protection));
            frameProtect.getMessenger().msg(sender, "command.remove", type, Integer.toString(protections.size()));
            return true;
        } else if (isCommand(args[1], "find", "f") && sender.hasPermission(Permission.ADMIN.getString())) {
            // Each found protection is listed with its owner's name and marked for the sender with
            // a lightning effect at its location.
            List<Protection> protections = frameProtect.getWorldEditInterface().getProtectionsInSelection(player, type);
            protections.forEach(protection -> {
                frameProtect.getMessenger().msgRaw(sender, protection.toString() + " - " + frameProtect.getPlayerController().getPlayerById(protection.getOwner()).getName(), false);
                ReflectionHelper.sendLightning(player, protection.getLocation());
            });
            // Reuses the "command.near" message, which takes only the count.
            frameProtect.getMessenger().msg(sender, "command.near", Integer.toString(protections.size()));
            return true;
        } else {
            frameProtect.getMessenger().msgRaw(sender, cmd("we <takeown|remove|find> <itemframe|painting|armorstand|leashknot|endcrystal>"), true);
            return true;
        }
    }

    /**
     * Lists protected entities inside a box around the sender and optionally filters them by type.
     * For each one it sends a line with the owner's name and a lightning effect.
     */
    private boolean cmdNearProtections(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            frameProtect.getMessenger().msg(sender, "command.ingameOnly");
            return true;
        }
        Player player = (Player) sender;
        double radius;
        try {
            // A missing radius throws ArrayIndexOutOfBoundsException here, which the catch below
            // turns into the usage message along with unparsable numbers.
            radius = Double.parseDouble(args[1]);
            // Radii below 1 are rejected: "near 0.5" prints usage, while "near 5" is accepted.
            if (radius < 1) {
                throw new Exception();
            }
        } catch (Exception n) {
            frameProtect.getMessenger().msgRaw(sender, cmd("near <radius> [itemframe|painting|armorstand|leashknot|endcrystal]"), true);
            return true;
        }

        List<Protection> protections;
        if (args.length > 2) {
            ProtectionType type = ProtectionType.byName(args[2]);
            if (type == null) {
                frameProtect.getMessenger().msgRaw(sender, cmd("near <radius> <itemframe|painting|armorstand|leashknot|endcrystal>"), true);
                return true;
            }
            // getNearbyEntities takes half-sizes, so radius 5 searches a 10×10×10 box centred on
            // the player, not a sphere. Entities with no protection are dropped after lookup.
            protections = player.getNearbyEntities(radius, radius, radius).stream()
                    .filter(entity -> ProtectionType.byEntityType(entity.getType()) == type)
                    .map(entity -> frameProtect.getProtectionController().getProtectionByEntity(entity))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
        } else {
            protections = player.getNearbyEntities(radius, radius, radius).stream()
                    .filter(entity -> ProtectionType.byEntityType(entity.getType()) != null)
                    .map(entity -> frameProtect.getProtectionController().getProtectionByEntity(entity))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
        }
        protections.forEach(protection -> {
            frameProtect.getMessenger().msgRaw(sender, protection.toString() + " - " + frameProtect.getPlayerController().getPlayerById(protection.getOwner()).getName(), false);
            ReflectionHelper.sendLightning(player, protection.getLocation());
        });
        frameProtect.getMessenger().msg(sender, "command.near", Integer.toString(protections.size()));
        return true;
    }

    /**
     * Runs from the console as well, since no player check is made. args[1] picks the importer by
     * exact, case-sensitive version string, and args[2] picks the backend case-insensitively. Only
     * 2.5 reads args[3] as an optional config file name.
     */
    private boolean cmdImport(CommandSender sender, String[] args) {
        String type = args.length > 1 ? args[1] : "";
        switch (type) {
            case "2.5":
                if (args.length >= 3) {
                    String configFile = args.length >= 4 ? args[3] : null;
                    if (args[2].equalsIgnoreCase("mysql")) {
                        Import_2_5.importMySql(frameProtect, sender, configFile);
                        // The reload after each import makes the plugin load the imported data.
                        frameProtect.reload();
                        // Breaking inside the if leaves the whole switch, so the usage line below
                        // is reached only when no backend matched.
                        break;
                    }
                    if (args[2].equalsIgnoreCase("file")) {
                        Import_2_5.importFile(frameProtect, sender, configFile);
                        frameProtect.reload();
                        break;
                    }
                }
                frameProtect.getMessenger().msgRaw(sender, cmd("import 2.5 <MySQL|file> [config file]"), true);
                break;

            case "2.6":
                if (args.length >= 3) {
                    if (args[2].equalsIgnoreCase("mysql")) {
                        Import_2_6.importMySql(frameProtect, sender);
                        frameProtect.reload();
                        break;
                    }
                    if (args[2].equalsIgnoreCase("sqlite")) {
                        Import_2_6.importSQLite(frameProtect, sender);
                        frameProtect.reload();
                        break;
                    }
                }
                frameProtect.getMessenger().msgRaw(sender, cmd("import 2.6 <MySQL|SQLite>"), true);
                break;

            // Versions 2.7, 2.8 and the word "migrate" all use the same importer.
            case "2.7":
            case "2.8":
            case "migrate":
                if (args.length >= 3) {
                    if (args[2].equalsIgnoreCase("mysql")) {
                        Import_2_7.importMySql(frameProtect, sender);
                        frameProtect.reload();
                        break;
                    }
                    if (args[2].equalsIgnoreCase("sqlite")) {
                        Import_2_7.importSQLite(frameProtect, sender);
                        frameProtect.reload();
                        break;
                    }
                }
                frameProtect.getMessenger().msgRaw(sender, cmd("import migrate <MySQL|SQLite>"), true);
                break;

            // A missing or unknown version, including the "" used when args[1] is absent, prints
            // all three usage lines.
            default:
                frameProtect.getMessenger().msgRaw(sender, cmd("import 2.5 <MySQL|file> [config file]"), true);
                frameProtect.getMessenger().msgRaw(sender, cmd("import 2.6 <MySQL|SQLite>"), true);
                frameProtect.getMessenger().msgRaw(sender, cmd("import migrate <MySQL|SQLite>"), true);
                break;
        }

        return true;
    }

    private void sendPluginInfo(CommandSender sender) {
        PluginDescriptionFile info = frameProtect.getDescription();
        // The version comes from the plugin's description file.
        sender.sendMessage(String.format("§cFrameProtect §6%s§a by §bExampleAuthor", info.getVersion()));
        sender.sendMessage(String.format("§6%s", this.usageMessage));
    }

    // Case-insensitive match of the sent argument against any of the given aliases
    private boolean isCommand(String sent, String... command) {
        for (String cmd : command) {
            if (cmd.equalsIgnoreCase(sent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds usage text from the registered command name; with name "fp", cmd("near <radius>")
     * gives "/fp near <radius>".
     */
    private String cmd(String s) {
        return "/" + this.getName() + " " + s;
    }

}
