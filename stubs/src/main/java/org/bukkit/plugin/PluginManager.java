// Stand-in for the Bukkit/Spigot server API, written from what this plug-in calls; not the real server.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/** Loaded plug-ins by name, and the @EventHandler methods events are passed to by type. */
public class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Object[]> handlers = new ArrayList<>();

    public void addPlugin(Plugin plugin) { plugins.put(plugin.getName(), plugin); }

    public Plugin getPlugin(String name) { return plugins.get(name); }

    public Collection<Plugin> getPlugins() { return new ArrayList<>(plugins.values()); }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Public methods only; Bukkit also registers the class's own private handlers.
        for (Method m : listener.getClass().getMethods()) {
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1
                    && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                handlers.add(new Object[]{listener, m});
            }
        }
    }

    /** Passes the event to every handler of its type; a handler's exception is logged, as a server does. */
    public <T extends Event> T callEvent(T event) {
        // Runs in registration order, ignoring priority and ignoreCancelled.
        for (Object[] h : new ArrayList<>(handlers)) {
            Method m = (Method) h[1];
            if (!m.getParameterTypes()[0].isInstance(event)) continue;
            try {
                m.invoke(h[0], event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                Bukkit.getServer().print("log SEVERE", "Could not pass " + event.getClass().getSimpleName() + ": " + cause);
            }
        }
        return event;
    }
}
