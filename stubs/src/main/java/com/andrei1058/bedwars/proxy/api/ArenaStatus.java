// Stand-in for the BedWarsProxy API, written from what this plug-in calls; not the real BedWarsProxy.
package com.andrei1058.bedwars.proxy.api;

public enum ArenaStatus { WAITING, STARTING, PLAYING, RESTARTING }
