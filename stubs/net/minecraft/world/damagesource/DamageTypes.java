// Stand-in for Minecraft's DamageTypes: keys of the vanilla damage kinds, each with its message id.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;

public final class DamageTypes {
    public static final ResourceKey<Registry<DamageType>> REGISTRY = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("damage_type"));
    /**
     * Vanilla loads damage types from data packs into the damage_type registry; this map is filled
     * only by the key calls below.
     */
    private static final Map<ResourceKey<DamageType>, DamageType> TYPES = new HashMap<>();

    public static final ResourceKey<DamageType> IN_FIRE = key("in_fire", "inFire");
    public static final ResourceKey<DamageType> ON_FIRE = key("on_fire", "onFire");
    public static final ResourceKey<DamageType> LAVA = key("lava", "lava");
    public static final ResourceKey<DamageType> HOT_FLOOR = key("hot_floor", "hotFloor");
    public static final ResourceKey<DamageType> IN_WALL = key("in_wall", "inWall");
    public static final ResourceKey<DamageType> CRAMMING = key("cramming", "cramming");
    public static final ResourceKey<DamageType> DROWN = key("drown", "drown");
    public static final ResourceKey<DamageType> STARVE = key("starve", "starve");
    public static final ResourceKey<DamageType> CACTUS = key("cactus", "cactus");
    public static final ResourceKey<DamageType> FALL = key("fall", "fall");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world", "outOfWorld");
    public static final ResourceKey<DamageType> GENERIC = key("generic", "generic");
    public static final ResourceKey<DamageType> MAGIC = key("magic", "magic");
    public static final ResourceKey<DamageType> WITHER = key("wither", "wither");
    public static final ResourceKey<DamageType> FALLING_STALACTITE = key("falling_stalactite", "fallingStalactite");
    public static final ResourceKey<DamageType> SWEET_BERRY_BUSH = key("sweet_berry_bush", "sweetBerryBush");
    public static final ResourceKey<DamageType> FREEZE = key("freeze", "freeze");
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = key("lightning_bolt", "lightningBolt");
    public static final ResourceKey<DamageType> STING = key("sting", "sting");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack", "mob");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack", "player");
    public static final ResourceKey<DamageType> ARROW = key("arrow", "arrow");
    public static final ResourceKey<DamageType> THORNS = key("thorns", "thorns");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion", "explosion");

    static {
        // Vanilla fills these tags from data pack tag files, with many more members; here they
        // hold only the listed types.
        DamageTypeTags.IS_PROJECTILE.add(get(ARROW));
        DamageTypeTags.IS_EXPLOSION.add(get(EXPLOSION));
        DamageTypeTags.IS_FIRE.add(get(IN_FIRE), get(ON_FIRE), get(LAVA), get(HOT_FLOOR));
        DamageTypeTags.BYPASSES_ARMOR.add(get(ON_FIRE), get(IN_WALL), get(CRAMMING), get(DROWN), get(GENERIC), get(WITHER), get(STARVE),
                get(FALL), get(FREEZE), get(MAGIC), get(FELL_OUT_OF_WORLD));
    }

    private DamageTypes() {}

    private static ResourceKey<DamageType> key(String path, String msgId) {
        ResourceKey<DamageType> k = ResourceKey.create(REGISTRY, ResourceLocation.withDefaultNamespace(path));
        TYPES.put(k, new DamageType(msgId));
        return k;
    }

    public static DamageType get(ResourceKey<DamageType> key) {
        // An unlisted key gets a type named by its path (path foo gives msgId foo), where
        // vanilla's registry would have no entry.
        return TYPES.computeIfAbsent(key, k -> new DamageType(k.location().getPath()));
    }
}
