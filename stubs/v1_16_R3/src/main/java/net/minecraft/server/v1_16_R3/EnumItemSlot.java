// Stand-in (see README).
package net.minecraft.server.v1_16_R3;

public enum EnumItemSlot { MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD }
