// Stand-in (see README).
package net.minecraft.server.v1_16_R3;

import org.bukkit.entity.Player;

import standin.BaseEntity;
import standin.Connection;

public class EntityPlayer extends EntityLiving {
    public final Connection playerConnection;

    public EntityPlayer(BaseEntity bukkit) {
        super(bukkit);
        playerConnection = new Connection((Player) bukkit);
    }
}
