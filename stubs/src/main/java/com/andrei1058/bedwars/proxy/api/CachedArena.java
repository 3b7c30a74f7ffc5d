// Stand-in for the BedWarsProxy API, written from what this plug-in calls; not the real BedWarsProxy.
package com.andrei1058.bedwars.proxy.api;

/** What the proxy knows of an arena on another server. */
public interface CachedArena {
    String getArenaName();

    ArenaStatus getStatus();
}
