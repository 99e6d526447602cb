// Stand-in for the Paper API (not the real server): a plug-in's config.yml.
package org.bukkit.configuration.file;

import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public class FileConfiguration extends ConfigurationSection {

    public FileConfiguration(Map<?, ?> values) {
        super(values);
    }

    public Options options() {
        return new Options();
    }

    public static class Options {

        /** Copying defaults is never switched on in the stand-in. */
        public boolean copyDefaults() {
            return false;
        }
    }
}
