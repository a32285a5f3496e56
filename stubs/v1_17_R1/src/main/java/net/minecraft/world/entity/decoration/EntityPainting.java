// Stand-in (see README).
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.Entity;

import standin.BaseEntity;

public class EntityPainting extends Entity {
    public EntityPainting(BaseEntity bukkit) { super(bukkit); }
}
