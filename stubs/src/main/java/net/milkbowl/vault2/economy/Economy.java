// Stand-in for the VaultUnlocked API and an economy plug-in (not the real ones): a balance per player.
package net.milkbowl.vault2.economy;

import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Economy {

    private final Map<UUID, BigDecimal> balances = new HashMap<>();
    private final PrintStream out;

    public Economy(PrintStream out) {
        this.out = out;
    }

    public String getName() {
        return "stand-in economy";
    }

    public BigDecimal balance(UUID player) {
        return balances.getOrDefault(player, BigDecimal.ZERO);
    }

    public void setBalance(UUID player, BigDecimal amount) {
        balances.put(player, amount);
    }

    public boolean has(String pluginName, UUID player, BigDecimal amount) {
        return balance(player).compareTo(amount) >= 0;
    }

    /**
     * On success this prints a paid line to the output, which VaultUnlocked's API does not do. The
     * plugin name is ignored.
     */
    public EconomyResponse withdraw(String pluginName, UUID player, BigDecimal amount) {
        if (!has(pluginName, player, amount)) {
            return new EconomyResponse(false);
        }
        setBalance(player, balance(player).subtract(amount));
        String name = Bukkit.getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(player))
                .map(Player::getName).findFirst().orElse(player.toString());
        out.println(name + " paid " + format(pluginName, amount) + ", " + format(pluginName, balance(player)) + " left");
        return new EconomyResponse(true);
    }

    public String format(String pluginName, BigDecimal amount) {
        return "$" + amount.setScale(2, RoundingMode.HALF_UP);
    }
}
