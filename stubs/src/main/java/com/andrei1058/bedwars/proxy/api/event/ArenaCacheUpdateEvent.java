// Stand-in for the BedWarsProxy API, written from what this plug-in calls; not the real BedWarsProxy.
package com.andrei1058.bedwars.proxy.api.event;

import com.andrei1058.bedwars.proxy.api.CachedArena;

import org.bukkit.event.Event;

public class ArenaCacheUpdateEvent extends Event {
    private final CachedArena arena;

    public ArenaCacheUpdateEvent(CachedArena arena) { this.arena = arena; }

    public CachedArena getArena() { return arena; }
}
