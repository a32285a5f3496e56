// Stand-in (see README).
package net.minecraft.server.v1_16_R3;

import standin.BaseEntity;
import standin.Handle;

public class Entity extends Handle {
    public Entity(BaseEntity bukkit) { super(bukkit); }
}
