// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package com.jzccaves.map;

// Stand-in for the cave-map mod's hand-off point: keeps the safe-room ids and doors it is given.
public class CaveMapRooms {
    private static int[] ids = new int[0];
    private static int[] doors = new int[0];
    public static synchronized void set(int[] roomIds, int[] roomDoors) { ids = roomIds.clone(); doors = roomDoors.clone(); }
    public static synchronized int[] getIds() { return ids.clone(); }
    public static synchronized int[] getDoors() { return doors.clone(); }
}
