// Stand-in (see README).
package net.minecraft.world.entity;

import standin.BaseEntity;

public class EntityExperienceOrb extends Entity {
    public EntityExperienceOrb(BaseEntity bukkit) { super(bukkit); }
}
