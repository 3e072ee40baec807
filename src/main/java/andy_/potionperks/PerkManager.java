/*
 * Stores the perk array and per-player data keyed by each player's UUID, so adding, finding and
 * removing a player's data all use that same key.
 */
package andy_.potionperks;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;

class PerkManager {
    /**
     * Null until setPerks is called.
     */
    private Perk[] perks;
    private HashMap<UUID, PlayerData> players = new HashMap<>();

    Perk[] getPerks() {
        return perks;
    }

    /**
     * Returns null if no data was added for this player or it was removed.
     */
    PlayerData getPlayerData(Player p) {
        return players.get(p.getUniqueId());
    }

    /**
     * Returns the live map, so callers' changes alter this manager's state.
     */
    HashMap<UUID, PlayerData> getPlayerDataMap() {
        return players;
    }

    void setPerks(Perk[] perks) {
        this.perks = perks;
    }

    void addPlayerData(Player p, PlayerData playerData) {
        players.put(p.getUniqueId(), playerData);
    }

    void removePlayerData(Player p) {
        players.remove(p.getUniqueId());
    }
}
