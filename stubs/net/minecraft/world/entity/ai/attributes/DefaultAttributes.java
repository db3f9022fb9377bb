// Stand-in for Minecraft's DefaultAttributes: attribute suppliers per entity type; the mod's come from EntityAttributeCreationEvent.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    private static Map<EntityType<?>, AttributeSupplier> vanilla;

    private DefaultAttributes() {}

    /** Called by the loader's EntityAttributeCreationEvent.put. */
    public static void put(EntityType<?> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }

    public static boolean hasSupplier(EntityType<?> type) { return SUPPLIERS.containsKey(type) || vanilla().containsKey(type); }

    /** The registered supplier; a plain mob one (20 health) for types nobody registered. */
    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier s = SUPPLIERS.get(type);
        if (s == null) s = vanilla().get(type);
        // Minecraft's getSupplier gives null for a type with no supplier; this stub falls back to
        // a plain mob with 20 health, 0.25 speed and 2 attack damage.
        if (s == null) s = mob(20.0, 0.25, 2.0).build();
        return s;
    }

    private static AttributeSupplier.Builder mob(double health, double speed, double damage) {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, health).add(Attributes.MOVEMENT_SPEED, speed).add(Attributes.ATTACK_DAMAGE, damage);
    }

    private static Map<EntityType<?>, AttributeSupplier> vanilla() {
        if (vanilla == null) {
            // Only these few types get built-in suppliers here; Minecraft's table covers every
            // vanilla living entity type.
            Map<EntityType<?>, AttributeSupplier> m = new HashMap<>();
            m.put(EntityType.PLAYER, LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1)
                    .add(Attributes.ATTACK_SPEED).add(Attributes.LUCK).add(Attributes.BLOCK_INTERACTION_RANGE).add(Attributes.ENTITY_INTERACTION_RANGE).build());
            m.put(EntityType.CHICKEN, mob(4.0, 0.25, 0).build());
            m.put(EntityType.COW, mob(10.0, 0.2, 0).build());
            m.put(EntityType.PIG, mob(10.0, 0.25, 0).build());
            m.put(EntityType.SHEEP, mob(8.0, 0.23, 0).build());
            m.put(EntityType.RABBIT, mob(3.0, 0.3, 0).build());
            m.put(EntityType.SQUID, mob(10.0, 0.7, 0).build());
            m.put(EntityType.COD, mob(3.0, 0.7, 0).build());
            m.put(EntityType.SALMON, mob(3.0, 0.7, 0).build());
            m.put(EntityType.ZOMBIE, mob(20.0, 0.23, 3.0).add(Attributes.FOLLOW_RANGE, 35.0).add(Attributes.ARMOR, 2.0).build());
            m.put(EntityType.DROWNED, mob(20.0, 0.23, 3.0).add(Attributes.FOLLOW_RANGE, 35.0).add(Attributes.ARMOR, 2.0).build());
            m.put(EntityType.SKELETON, mob(20.0, 0.25, 2.0).build());
            m.put(EntityType.SPIDER, mob(16.0, 0.3, 2.0).build());
            m.put(EntityType.CREEPER, mob(20.0, 0.25, 2.0).build());
            m.put(EntityType.ENDERMAN, mob(40.0, 0.3, 7.0).add(Attributes.FOLLOW_RANGE, 64.0).build());
            m.put(EntityType.SLIME, mob(16.0, 0.4, 4.0).build());
            m.put(EntityType.MAGMA_CUBE, mob(16.0, 0.4, 6.0).build());
            m.put(EntityType.PHANTOM, mob(20.0, 0.7, 6.0).build());
            m.put(EntityType.GUARDIAN, mob(30.0, 0.5, 6.0).build());
            vanilla = m;
        }
        return vanilla;
    }
}
