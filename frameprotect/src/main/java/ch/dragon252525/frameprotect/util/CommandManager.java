/*
 * Registers commands on the server's command map under the prefix "frameprotect" and removes them
 * again on unload. The map and its name-to-command table are private server fields, so the
 * constructor reads both by reflection, and registerCommand and unload rely on both reads having
 * worked. Each registered command is kept in a list so unload can strip every name it left behind.
 */
package ch.dragon252525.frameprotect.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.command.Command;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.plugin.Plugin;

public class CommandManager {

    private List<Command> commands = new ArrayList<>();

    private SimpleCommandMap commandMap;

    private HashMap<String, Command> knownCommands;

    private String pref = "frameprotect";

    /**
     * Only fields declared on the object's own runtime class are found, not inherited ones, and
     * access is switched back off after the read.
     */
    private static Object getPrivateField(Object object, String field) throws SecurityException,
            NoSuchFieldException, IllegalArgumentException, IllegalAccessException {

        Class<?> clazz = object.getClass();

        Field objectField = clazz.getDeclaredField(field);

        objectField.setAccessible(true);

        Object result = objectField.get(object);

        objectField.setAccessible(false);

        return result;

    }

    public CommandManager(Plugin plugin) {

        try {

            commandMap = (SimpleCommandMap) getPrivateField(plugin.getServer().getPluginManager(), "commandMap");

            knownCommands = (HashMap<String, Command>) getPrivateField(commandMap, "knownCommands");

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    public void registerCommand(Command command) {

        // The prefix is passed as the fallback label, so the command can be reached both by its
        // name and as "frameprotect:name".
        commandMap.register(pref ,command);

        commands.add(command);

    }

    private void unregisterCommand(Command command) {

        command.unregister(commandMap);

        // Both the plain and the prefixed key are dropped, matching the two entries that
        // registration creates.
        knownCommands.remove(command.getName());

        knownCommands.remove(pref + ":" + command.getName());

        // Each alias is removed plain and prefixed, and only where its mapped command's text
        // contains this command's name, so aliases held by other commands stay.
        command.getAliases().stream().
                flatMap(alias -> Stream.of(alias, pref + ":" + alias)).
                filter(alias -> knownCommands.containsKey(alias) &&
                        knownCommands.get(alias).toString().contains(command.getName()))
                .forEach(knownCommands::remove);

    }

    public void unload() {

        commands.forEach(this::unregisterCommand);

    }

}
