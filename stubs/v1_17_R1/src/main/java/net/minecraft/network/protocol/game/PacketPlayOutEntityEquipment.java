// Stand-in (see README).
package net.minecraft.network.protocol.game;

import com.comphenix.protocol.PacketType;
import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.minecraft.world.entity.EnumItemSlot;
import net.minecraft.world.item.ItemStack;

import standin.Packet;

public class PacketPlayOutEntityEquipment extends Packet {
    /**
     * The equipment list is ignored here, unlike the real packet, which carries it.
     */
    public PacketPlayOutEntityEquipment(int id, List<Pair<EnumItemSlot, ItemStack>> equipment) { super(PacketType.Play.Server.ENTITY_EQUIPMENT, id); }
}
