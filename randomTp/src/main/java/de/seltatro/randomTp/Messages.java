package de.seltatro.randomTp;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.configuration.ConfigurationSection;

/**
 * The MiniMessage texts under messages: in config.yml, keyed by their names there.
 */
public class Messages {

    private final RandomTp plugin;
    private final Map<String, String> texts = new HashMap<>();

    public Messages(RandomTp plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        texts.clear();
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("messages");
        if (section == null) {
            return;
        }
        for (String key : section.getKeys(false)) {
            texts.put(key, section.getString(key));
        }
    }

    // A key missing from the config shows as the key itself.
    public Component get(String key, TagResolver... placeholders) {
        return MiniMessage.miniMessage().deserialize(texts.getOrDefault(key, key), placeholders);
    }
}
