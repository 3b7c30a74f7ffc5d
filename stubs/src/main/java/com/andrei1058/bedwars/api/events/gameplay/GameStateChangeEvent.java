// Stand-in for the BedWars1058 API, written from what this plug-in calls; not the real BedWars1058.
package com.andrei1058.bedwars.api.events.gameplay;

import com.andrei1058.bedwars.api.arena.GameState;
import com.andrei1058.bedwars.api.arena.IArena;

import org.bukkit.event.Event;

public class GameStateChangeEvent extends Event {
    private final IArena arena;
    private final GameState newState;

    public GameStateChangeEvent(IArena arena, GameState newState) {
        this.arena = arena;
        this.newState = newState;
    }

    public IArena getArena() { return arena; }

    public GameState getNewState() { return newState; }
}
