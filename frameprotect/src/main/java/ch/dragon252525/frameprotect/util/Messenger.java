/*
 * Sends chat lines to a command sender, taking the text from the plugin's language entries by path
 * and putting the stored prefix in front. Overloads that take a ProtectionType fetch the entry for
 * that type and fill its first placeholder with the type's localized name. Any extra strings fill
 * the next placeholders in order.
 */
package ch.dragon252525.frameprotect.util;

import ch.dragon252525.frameprotect.FrameProtect;
import ch.dragon252525.frameprotect.enums.ProtectionType;

import java.util.List;

import org.bukkit.command.CommandSender;

public class Messenger {

    private final String prefix;

    public Messenger(String prefix) {
        this.prefix = prefix;
    }

    public void msg(CommandSender sender, String path, ProtectionType type) {
        sender.sendMessage(String.format(prefix + FrameProtect.getInstance().getLanguage().get(path, type), type.getLocalizedName()));
    }

    public void msg(CommandSender sender, String path) {
        msg(sender, path, true);
    }

    public void msg(CommandSender sender, String path, boolean showPrefix) {
        // Prefix and text go in as format arguments, so a percent sign in either is printed as it
        // is. With showPrefix false the text is sent alone.
        sender.sendMessage(String.format("%s%s", showPrefix ? prefix : "", FrameProtect.getInstance().getLanguage().get(path)));
    }

    public void msg(CommandSender sender, List<String> text, boolean showPrefix) {
        for(String s : text) {
            sender.sendMessage(String.format("%s%s", showPrefix ? prefix : "", s));
        }
    }

    public void msgRaw(CommandSender sender, String message, boolean showPrefix) {
        sender.sendMessage(String.format("%s%s", showPrefix ? prefix : "", message));
    }

    public void msg(CommandSender sender, String path, String s1) {
        // s1 fills the first placeholder of the entry.
        sender.sendMessage(String.format(prefix + FrameProtect.getInstance().getLanguage().get(path), s1));
    }

    public void msg(CommandSender sender, String path, ProtectionType type, String s2, String s3) {
        sender.sendMessage(String.format(prefix + FrameProtect.getInstance().getLanguage().get(path, type), type.getLocalizedName(), s2, s3));
    }

    public void msg(CommandSender sender, String path, ProtectionType type, String s2) {
        sender.sendMessage(String.format(prefix + FrameProtect.getInstance().getLanguage().get(path, type), type.getLocalizedName(), s2));
    }

}
