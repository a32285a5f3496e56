// Stand-in (see README).
package net.minecraft.world.entity;

import standin.BaseEntity;
import standin.Handle;

public class Entity extends Handle {
    public Entity(BaseEntity bukkit) { super(bukkit); }
}
