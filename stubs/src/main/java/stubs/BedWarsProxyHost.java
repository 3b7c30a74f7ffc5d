// Stand-in for the BedWarsProxy plug-in: announces arena cache updates; not the real BedWarsProxy.
package stubs;

import com.andrei1058.bedwars.proxy.api.ArenaStatus;
import com.andrei1058.bedwars.proxy.api.CachedArena;
import com.andrei1058.bedwars.proxy.api.event.ArenaCacheUpdateEvent;

import org.bukkit.plugin.java.JavaPlugin;

public class BedWarsProxyHost extends JavaPlugin {
    public void update(String arenaName, ArenaStatus status) {
        getServer().getPluginManager().callEvent(new ArenaCacheUpdateEvent(new CachedArena() {
            public String getArenaName() { return arenaName; }

            public ArenaStatus getStatus() { return status; }
        }));
    }
}
