/*
 * Optional bridge to a Vault2 economy. setup looks up the registered Economy service;
 * TeleportService then calls canAfford before searching and charge after a successful teleport. A
 * charge happens only while a provider is hooked, economy.enabled is true, the cost is positive
 * and the player lacks the cost bypass permission. Otherwise both checks pass and nothing is
 * withdrawn.
 */
package de.seltatro.randomTp;

import java.math.BigDecimal;

import net.milkbowl.vault2.economy.Economy;
import net.milkbowl.vault2.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

public class EconomyHook {

    /**
     * Plugin name passed to every provider call.
     */
    private static final String PLUGIN_ID = "RandomTp";

    private final RandomTp plugin;
    /**
     * Null until setup finds a provider.
     */
    @SuppressWarnings("removal")
    private Economy economy;

    public EconomyHook(RandomTp plugin) {
        this.plugin = plugin;
    }

    // Resolves the Vault2 Economy provider. If the hook plugin, a provider or the API classes
    // are missing, a warning is logged and economy stays disabled.
    @SuppressWarnings("removal")
    public void setup() {
        // Cleared first, so a reload that disables economy or loses the provider leaves no stale
        // provider behind.
        economy = null;
        if (!isEnabledInConfig()) {
            return;
        }
        if (Bukkit.getPluginManager().getPlugin("VaultUnlocked") == null
                && Bukkit.getPluginManager().getPlugin("Vault") == null) {
            plugin.getLogger().warning("economy.enabled is true but neither VaultUnlocked nor Vault is installed. Economy charges are disabled.");
            return;
        }
        try {
            RegisteredServiceProvider<Economy> rsp = Bukkit.getServicesManager().getRegistration(Economy.class);
            if (rsp == null) {
                plugin.getLogger().warning("VaultUnlocked is installed but no Economy provider is registered. Economy charges are disabled.");
                return;
            }
            economy = rsp.getProvider();
            plugin.getLogger().info("Economy provider hooked: " + economy.getName());
        } catch (NoClassDefFoundError e) {
            plugin.getLogger().warning("VaultUnlocked API classes are not on the classpath. Economy charges are disabled.");
        }
    }

    public boolean isAvailable() {
        // Reads the config again, so turning economy.enabled off takes effect even before setup
        // runs again.
        return economy != null && isEnabledInConfig();
    }

    private boolean isEnabledInConfig() {
        return plugin.getConfig().getBoolean("economy.enabled", false);
    }

    public BigDecimal cost() {
        double cost = plugin.getConfig().getDouble("economy.cost", 0.0);
        // valueOf goes through the double's decimal string, so a configured 2.5 becomes exactly
        // 2.5.
        return BigDecimal.valueOf(cost);
    }

    public boolean shouldCharge(Player player) {
        if (!isAvailable()) {
            return false;
        }
        if (player.hasPermission("rtp.bypass.cost")) {
            return false;
        }
        // A zero or negative cost means the teleport is free.
        return cost().signum() > 0;
    }

    public boolean canAfford(Player player) {
        if (!shouldCharge(player)) {
            return true;
        }
        return economy.has(PLUGIN_ID, player.getUniqueId(), cost());
    }

    public boolean charge(Player player) {
        if (!shouldCharge(player)) {
            return true;
        }
        EconomyResponse response = economy.withdraw(PLUGIN_ID, player.getUniqueId(), cost());
        return response.transactionSuccess();
    }

    public String formatCost() {
        BigDecimal cost = cost();
        if (economy == null) {
            // Without a provider the bare number is shown, for example 2.5.
            return cost.toPlainString();
        }
        return economy.format(PLUGIN_ID, cost);
    }
}
