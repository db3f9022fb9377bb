// Stand-in for Minecraft's DamageSource: the kind of damage plus the entities that dealt it.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    @Nullable private final Entity directEntity;
    @Nullable private final Entity causingEntity;

    /**
     * Takes the damage type as a ResourceKey, whereas the game's DamageSource takes a Holder of
     * the DamageType.
     */
    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(ResourceKey<DamageType> type) { this(type, null, null); }

    public boolean is(ResourceKey<DamageType> key) { return type == key; }

    public boolean is(TagKey<DamageType> tag) { return tag.contains(type()); }

    public DamageType type() { return DamageTypes.get(type); }

    public String getMsgId() { return type().msgId(); }

    @Nullable public Entity getEntity() { return causingEntity; }

    @Nullable public Entity getDirectEntity() { return directEntity; }

    public boolean isDirect() { return causingEntity == directEntity; }

    @Override
    public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
