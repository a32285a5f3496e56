// Stand-in (see README).
package net.minecraft.server.v1_16_R3;

import standin.BaseEntity;

public class EntityPainting extends Entity {
    public EntityPainting(BaseEntity bukkit) { super(bukkit); }
}
