// Stand-in (see README).
package net.minecraft.server.v1_16_R3;

import java.util.List;

import com.comphenix.protocol.PacketType;
import com.mojang.datafixers.util.Pair;

import standin.Packet;

public class PacketPlayOutEntityEquipment extends Packet {
    /**
     * Drops the equipment list; the real packet carries it.
     */
    public PacketPlayOutEntityEquipment(int id, List<Pair<EnumItemSlot, ItemStack>> equipment) { super(PacketType.Play.Server.ENTITY_EQUIPMENT, id); }
}
