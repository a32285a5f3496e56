// Stand-in (see README): a packet with its meta, whose own fields are read and written by type.
package com.comphenix.protocol.events;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.WrappedBlockData;

import org.bukkit.World;
import org.bukkit.entity.Entity;

import standin.Packet;

public class PacketContainer {
    private final Object handle;
    private final Map<String, Object> meta = new HashMap<>();

    private PacketContainer(Object handle) { this.handle = handle; }

    public static PacketContainer fromPacket(Object packet) { return new PacketContainer(packet); }

    public Object getHandle() { return handle; }
    /**
     * Works only for handles of the test's own packet class; ProtocolLib's container keeps the
     * type it resolved for a real server packet.
     */
    public PacketType getType() { return ((Packet) handle).type; }

    public void setMeta(String key, Object value) { meta.put(key, value); }
    public Optional<Object> getMeta(String key) { return Optional.ofNullable(meta.get(key)); }

    public StructureModifier<byte[]> getByteArrays() { return new StructureModifier<>(handle, byte[].class, null); }
    public StructureModifier<Double> getDoubles() { return new StructureModifier<>(handle, double.class, null); }
    public StructureModifier<BlockPosition> getBlockPositionModifier() { return new StructureModifier<>(handle, BlockPosition.class, null); }
    public StructureModifier<WrappedBlockData> getBlockData() { return new StructureModifier<>(handle, WrappedBlockData.class, null); }

    public StructureModifier<Entity> getEntityModifier(World world) {
        return new StructureModifier<>(handle, int.class, id -> world.getEntity((Integer) id));
    }
}
