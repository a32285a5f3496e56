// Stand-in (see README).
package org.bukkit;

public final class GameRule<T> {
    /**
     * Only this rule exists in this stub, and there is no public getName as Bukkit's GameRule has.
     */
    public static final GameRule<Boolean> DO_FIRE_TICK = new GameRule<>("doFireTick", true);

    final String name;
    final T defaultValue;

    private GameRule(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
