// Stand-in (see README).
package net.minecraft.server.v1_16_R3;

import standin.BaseEntity;

public class EntityExperienceOrb extends Entity {
    public EntityExperienceOrb(BaseEntity bukkit) { super(bukkit); }
}
