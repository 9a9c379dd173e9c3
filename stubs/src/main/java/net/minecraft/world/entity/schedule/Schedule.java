// Stand-in for the Paper server (stubs/): a villager's day: each activity from the day time it starts at.
package net.minecraft.world.entity.schedule;

import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public final class Schedule {
    public static final Schedule VILLAGER_DEFAULT = new Schedule(Map.of(
            10, Activity.IDLE, 2000, Activity.WORK, 9000, Activity.MEET, 11000, Activity.IDLE, 12000, Activity.REST));

    private final NavigableMap<Integer, Activity> activities;

    private Schedule(Map<Integer, Activity> activities) {
        this.activities = new TreeMap<>(activities);
    }

    /** Before the first start of the day, the last activity of the day before goes on. */
    public Activity getActivityAt(int dayTime) {
        Map.Entry<Integer, Activity> entry = activities.floorEntry(dayTime);
        return (entry != null ? entry : activities.lastEntry()).getValue();
    }
}
