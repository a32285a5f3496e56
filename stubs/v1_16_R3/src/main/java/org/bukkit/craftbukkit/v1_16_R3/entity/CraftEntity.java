// Stand-in (see README).
package org.bukkit.craftbukkit.v1_16_R3.entity;

import net.minecraft.server.v1_16_R3.Entity;
import net.minecraft.server.v1_16_R3.EntityExperienceOrb;
import net.minecraft.server.v1_16_R3.EntityLiving;
import net.minecraft.server.v1_16_R3.EntityPainting;
import net.minecraft.server.v1_16_R3.EntityPlayer;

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
