/*
 * Appends lines and stack traces to error.log, reopening the file for each call, so nothing stays
 * open between calls and a report is framed by the caller with writeHeader before and writeFooter
 * after.
 */
package ch.dragon252525.frameprotect.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import org.bukkit.plugin.Plugin;

/**
 * Appends error reports to error.log in the plugin's data folder.
 */
public class ErrorLog {

    private final File file;

    public ErrorLog(Plugin plugin) {
        file = new File(plugin.getDataFolder(), "error.log");
    }

    public void writeHeader(String title) {
        write("==================== " + new Date() + " ====================");
        write(title);
    }

    public void write(String line) {
        // The true flag appends rather than overwrites; a file that cannot be opened only prints a
        // stack trace, so logging never throws to the caller.
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            out.println(line);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void writeException(Throwable throwable) {
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            throwable.printStackTrace(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void writeFooter() {
        write("==========================================================================");
    }
}
