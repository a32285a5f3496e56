// Stand-in (see README).
package com.comphenix.protocol.wrappers;

import org.bukkit.Material;

public class WrappedBlockData {
    private final Material type;

    /**
     * Holds only a material; ProtocolLib's WrappedBlockData is abstract and is made through
     * createData.
     */
    public WrappedBlockData(Material type) { this.type = type; }

    public Material getType() { return type; }
}
