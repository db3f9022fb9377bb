// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod names, as constant events under minecraft: ids (playing is a no-op).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Each plain SoundEvent constant gets its id by putting the short name straight into the minecraft
 * namespace, so ANVIL_HIT becomes minecraft:anvil.hit. The game's own ids carry a category prefix
 * and underscores, as in minecraft:block.anvil.hit. Lookups by the game's ids therefore do not
 * reach these constants. The Holder.Reference constants are registered under ids written the way
 * the game spells them, such as block.note_block.bell.
 */
public final class SoundEvents {
    public static final SoundEvent ALLAY_AMBIENT_WITH_ITEM = register("allay.ambient.with.item");
    public static final SoundEvent ANVIL_HIT = register("anvil.hit");
    public static final SoundEvent ANVIL_USE = register("anvil.use");
    public static final SoundEvent ARMADILLO_AMBIENT = register("armadillo.ambient");
    public static final SoundEvent ARMADILLO_HURT = register("armadillo.hurt");
    public static final SoundEvent ARMADILLO_STEP = register("armadillo.step");
    public static final SoundEvent ARMADILLO_DEATH = register("armadillo.death");
    public static final SoundEvent ARROW_SHOOT = register("arrow.shoot");
    public static final SoundEvent BAMBOO_BREAK = register("bamboo.break");
    public static final SoundEvent BAMBOO_SAPLING_PLACE = register("bamboo.sapling.place");
    public static final SoundEvent BAT_TAKEOFF = register("bat.takeoff");
    public static final SoundEvent BAT_AMBIENT = register("bat.ambient");
    public static final SoundEvent BAT_HURT = register("bat.hurt");
    public static final SoundEvent BAT_DEATH = register("bat.death");
    public static final SoundEvent BEACON_ACTIVATE = register("beacon.activate");
    public static final SoundEvent BEACON_DEACTIVATE = register("beacon.deactivate");
    public static final SoundEvent BEE_POLLINATE = register("bee.pollinate");
    public static final SoundEvent BONE_MEAL_USE = register("bone.meal.use");
    public static final SoundEvent BOTTLE_EMPTY = register("bottle.empty");
    public static final SoundEvent BOTTLE_FILL = register("bottle.fill");
    public static final SoundEvent BREEZE_SHOOT = register("breeze.shoot");
    public static final SoundEvent BREWING_STAND_BREW = register("brewing.stand.brew");
    public static final SoundEvent BUNDLE_DROP_CONTENTS = register("bundle.drop.contents");
    public static final SoundEvent CAT_AMBIENT = register("cat.ambient");
    public static final SoundEvent CAT_HISS = register("cat.hiss");
    public static final SoundEvent CAT_PURREOW = register("cat.purreow");
    public static final SoundEvent CHEST_CLOSE = register("chest.close");
    public static final SoundEvent CHEST_OPEN = register("chest.open");
    public static final SoundEvent CRAFTER_CRAFT = register("crafter.craft");
    public static final SoundEvent CROP_BREAK = register("crop.break");
    public static final SoundEvent DISPENSER_DISPENSE = register("dispenser.dispense");
    public static final SoundEvent DISPENSER_FAIL = register("dispenser.fail");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = register("enchantment.table.use");
    public static final SoundEvent ENDERMAN_TELEPORT = register("enderman.teleport");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("experience.orb.pickup");
    public static final SoundEvent FISHING_BOBBER_SPLASH = register("fishing.bobber.splash");
    public static final SoundEvent FOX_BITE = register("fox.bite");
    public static final SoundEvent FOX_SNIFF = register("fox.sniff");
    public static final SoundEvent FROG_AMBIENT = register("frog.ambient");
    public static final SoundEvent FROG_EAT = register("frog.eat");
    public static final SoundEvent FROG_TONGUE = register("frog.tongue");
    public static final SoundEvent FURNACE_FIRE_CRACKLE = register("furnace.fire.crackle");
    public static final SoundEvent GENERIC_EAT = register("generic.eat");
    public static final SoundEvent GENERIC_HURT = register("generic.hurt");
    public static final SoundEvent GENERIC_DEATH = register("generic.death");
    public static final SoundEvent GRASS_PLACE = register("grass.place");
    public static final SoundEvent GRASS_BREAK = register("grass.break");
    public static final SoundEvent GRAVEL_BREAK = register("gravel.break");
    public static final SoundEvent HOE_TILL = register("hoe.till");
    public static final SoundEvent IRON_TRAPDOOR_CLOSE = register("iron.trapdoor.close");
    public static final SoundEvent ITEM_BREAK = register("item.break");
    public static final SoundEvent ITEM_PICKUP = register("item.pickup");
    public static final SoundEvent LAVA_EXTINGUISH = register("lava.extinguish");
    public static final SoundEvent LIGHTNING_BOLT_IMPACT = register("lightning.bolt.impact");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = register("lightning.bolt.thunder");
    public static final SoundEvent PARROT_AMBIENT = register("parrot.ambient");
    public static final SoundEvent PARROT_FLY = register("parrot.fly");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = register("player.attack.sweep");
    public static final SoundEvent PLAYER_LEVELUP = register("player.levelup");
    public static final SoundEvent SHIELD_BLOCK = register("shield.block");
    public static final SoundEvent STONE_BREAK = register("stone.break");
    public static final SoundEvent STONE_PLACE = register("stone.place");
    public static final SoundEvent SWEET_BERRY_BUSH_PICK_BERRIES = register("sweet.berry.bush.pick.berries");
    public static final SoundEvent THORNS_HIT = register("thorns.hit");
    public static final SoundEvent UI_STONECUTTER_TAKE_RESULT = register("ui.stonecutter.take.result");
    public static final SoundEvent WARDEN_SONIC_BOOM = register("warden.sonic.boom");
    public static final SoundEvent WET_GRASS_PLACE = register("wet.grass.place");
    public static final SoundEvent WOOD_BREAK = register("wood.break");
    public static final SoundEvent ZOMBIE_VILLAGER_CURE = register("zombie.villager.cure");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_BELL = registerForHolder("block.note_block.bell");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_CHIME = registerForHolder("block.note_block.chime");
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = registerForHolder("ui.button.click");
    public static final Holder.Reference<SoundEvent> WIND_CHARGE_BURST = registerForHolder("entity.wind_charge.wind_burst");

    private SoundEvents() {}

    private static SoundEvent register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    private static Holder.Reference<SoundEvent> registerForHolder(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
