// Stand-in for the Bukkit/Spigot server API, written from what this plug-in calls; not the real server.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/**
 * A player: ops hold every permission, others what plugin.yml gives by default plus what is
 * granted, less what is revoked. Everything it receives is printed with its name.
 */
public class Player implements CommandSender {
    private final String name;
    private final boolean op;
    private final UUID uuid;
    private final Set<String> granted = new HashSet<>();
    private final Set<String> revoked = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private World world;

    public Player(String name, boolean op, World world) {
        this.name = name;
        this.op = op;
        this.world = world;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public void sendMessage(String message) { Bukkit.getServer().print(name, message); }

    public boolean hasPermission(String permission) {
        if (revoked.contains(permission)) return false;
        // An op holds every permission here; in Bukkit an op lacks those whose default is false
        // unless granted.
        return op || granted.contains(permission) || Bukkit.getServer().isDefaultPermission(permission);
    }

    /** Grants (true) or revokes (false) a permission. */
    public void setPermission(String permission, boolean value) {
        (value ? granted : revoked).add(permission);
        (value ? revoked : granted).remove(permission);
    }

    public String getName() { return name; }

    public UUID getUniqueId() { return uuid; }

    public World getWorld() { return world; }

    public void setWorld(World world) { this.world = world; }

    public Location getLocation() { return new Location(world); }

    public PlayerInventory getInventory() { return inventory; }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Bukkit.getServer().print(name, "(sound " + sound + ")");
    }

    public Spigot spigot() { return new Spigot(); }

    /** Component messages: the text, with each click command after the part it belongs to. */
    public class Spigot {
        public void sendMessage(BaseComponent... components) {
            StringBuilder line = new StringBuilder();
            for (BaseComponent c : components) {
                line.append(c.toPlainText());
                if (c.getClickEvent() != null) line.append("[click: ").append(c.getClickEvent().getValue()).append(']');
            }
            Bukkit.getServer().print(name, line.toString());
        }
    }
}
