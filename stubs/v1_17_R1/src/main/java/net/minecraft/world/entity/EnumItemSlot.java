// Stand-in (see README).
package net.minecraft.world.entity;

public enum EnumItemSlot { MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD }
