// Stand-in for Minecraft's DamageType: a kind of damage with the message id the game reports.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {}
