// Stand-in (see README).
package org.bukkit.craftbukkit.v1_17_R1.entity;

import net.minecraft.server.level.EntityPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityExperienceOrb;
import net.minecraft.world.entity.EntityLiving;
import net.minecraft.world.entity.decoration.EntityPainting;

import org.bukkit.Location;

import standin.BaseEntity;

public class CraftEntity extends BaseEntity {
    private final Entity handle;

    public CraftEntity(String kind, Location location) {
        super(kind, location);
        // Makes its own handle from kind; CraftBukkit's wraps a given server entity.
        switch (kind) {
            case "player": handle = new EntityPlayer(this); break;
            case "zombie": handle = new EntityLiving(this); break;
            case "orb": handle = new EntityExperienceOrb(this); break;
            case "painting": handle = new EntityPainting(this); break;
            default: handle = new Entity(this);
        }
    }

    public Entity getHandle() { return handle; }
}
