// Stand-in for the BedWars1058 API, written from what this plug-in calls; not the real BedWars1058.
package com.andrei1058.bedwars.api.arena;

public enum GameState { waiting, starting, playing, restarting }
