// Stand-in (see README).
package com.comphenix.protocol;

/**
 * Declares only ten server play types and no client ones; ProtocolLib's PacketType covers every
 * protocol packet.
 */
public final class PacketType {
    private final String name;

    private PacketType(String name) { this.name = name; }

    @Override
    public String toString() { return name; }

    public static final class Play {
        public static final class Server {
            public static final PacketType MAP_CHUNK = new PacketType("MAP_CHUNK");
            public static final PacketType BLOCK_CHANGE = new PacketType("BLOCK_CHANGE");
            public static final PacketType SPAWN_ENTITY = new PacketType("SPAWN_ENTITY");
            public static final PacketType SPAWN_ENTITY_EXPERIENCE_ORB = new PacketType("SPAWN_ENTITY_EXPERIENCE_ORB");
            public static final PacketType SPAWN_ENTITY_LIVING = new PacketType("SPAWN_ENTITY_LIVING");
            public static final PacketType SPAWN_ENTITY_PAINTING = new PacketType("SPAWN_ENTITY_PAINTING");
            public static final PacketType REL_ENTITY_MOVE = new PacketType("REL_ENTITY_MOVE");
            public static final PacketType ENTITY_METADATA = new PacketType("ENTITY_METADATA");
            public static final PacketType ENTITY_EQUIPMENT = new PacketType("ENTITY_EQUIPMENT");
            public static final PacketType ENTITY_DESTROY = new PacketType("ENTITY_DESTROY");
        }
    }
}
