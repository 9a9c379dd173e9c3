// Stand-in for the Paper server (stubs/): what a villager is doing at a time of day.
package net.minecraft.world.entity.schedule;

public record Activity(String name) {
    public static final Activity IDLE = new Activity("idle");
    public static final Activity WORK = new Activity("work");
    public static final Activity MEET = new Activity("meet");
    public static final Activity REST = new Activity("rest");
}
