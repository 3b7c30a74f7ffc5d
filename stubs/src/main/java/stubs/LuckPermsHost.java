// Stand-in for the LuckPerms plug-in: serves each player's prefix through the real LuckPerms API; not the real LuckPerms.
package stubs;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class LuckPermsHost extends JavaPlugin {
    private final Map<UUID, String> prefixes = new HashMap<>();

    public void setPrefix(Player player, String prefix) { prefixes.put(player.getUniqueId(), prefix); }

    /** Registers the API instance the way LuckPerms does; the provider's register method is not public. */
    @Override
    public void onEnable() {
        try {
            Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
            register.setAccessible(true);
            register.invoke(null, view(LuckPerms.class, null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The API objects on the path from LuckPerms to a user's prefix; other calls are not supported. */
    private <T> T view(Class<T> type, UUID user) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getUserManager": return view(UserManager.class, null);
                // Gives a user for any UUID; LuckPerms gives null when the user is not loaded.
                case "getUser": return view(User.class, (UUID) args[0]);
                case "getCachedData": return view(CachedDataManager.class, user);
                case "getMetaData": return view(CachedMetaData.class, user);
                case "getPrefix": return prefixes.get(user);
                default: throw new UnsupportedOperationException(method.getName());
            }
        }));
    }
}
