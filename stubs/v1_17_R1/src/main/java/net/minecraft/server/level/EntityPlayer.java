// Stand-in (see README).
package net.minecraft.server.level;

import net.minecraft.world.entity.EntityLiving;

import org.bukkit.entity.Player;

import standin.BaseEntity;
import standin.Connection;

public class EntityPlayer extends EntityLiving {
    public final Connection b;

    public EntityPlayer(BaseEntity bukkit) {
        super(bukkit);
        b = new Connection((Player) bukkit);
    }
}
