// Stand-in (see README).
package net.minecraft.server.v1_16_R3;

import standin.BaseEntity;

public class EntityLiving extends Entity {
    public EntityLiving(BaseEntity bukkit) { super(bukkit); }

    /**
     * Always a new empty stack here; the server returns the slot's item.
     */
    public ItemStack getEquipment(EnumItemSlot slot) { return new ItemStack(); }
}
