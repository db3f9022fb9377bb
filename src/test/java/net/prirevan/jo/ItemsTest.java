/*
 * Exercises the mod's items end to end, each test building its own TestHost world. Stacks are put
 * in the main hand and used through the player's game mode, or placed in 3×3 crafting inputs and
 * matched against the recipe manager. The tests then check damage values, custom data, tooltips,
 * entity health, food level and villager trades. The tooltip and drop helpers turn results into
 * plain strings and counts for those assertions.
 */
package net.prirevan.jo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonParser;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import org.junit.jupiter.api.Test;

/** J32-J38: batteries, flask, filter, special recipes, lunar tools, food and farm, enchantments. */
class ItemsTest {

    private static String tooltip(TestHost host, ItemStack stack) {
        // The lines are joined with newlines, so a contains check can match text from any single
        // line.
        return String.join("\n", stack.getTooltipLines(Item.TooltipContext.of(host.level), host.player, TooltipFlag.NORMAL)
                .stream().map(c -> c.getString()).toList());
    }

    private static InteractionResult use(TestHost host, ItemStack stack) {
        host.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Goes through gameMode.useItem, the server path for a right-click in the air, after
        // putting the stack in the hand.
        return host.player.gameMode.useItem(host.player, host.level, stack, InteractionHand.MAIN_HAND);
    }

    private static InteractionResult useOn(TestHost host, ItemStack stack, BlockPos pos) {
        host.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        // Aims at the top face at the block's centre and goes through gameMode.useItemOn, as a
        // click on that block would.
        return host.player.gameMode.useItemOn(host.player, host.level, stack, InteractionHand.MAIN_HAND, hit);
    }

    private static CraftingInput grid(ItemStack... items) {
        // The list is padded with empty stacks to 9 entries, and CraftingInput.of lays them out
        // row by row. The first argument therefore fills the top-left slot.
        List<ItemStack> list = new ArrayList<>(Arrays.asList(items));
        while (list.size() < 9) list.add(ItemStack.EMPTY);
        return CraftingInput.of(3, 3, list);
    }

    /** Counts the sunflower seeds the crop above the soil left and clears them away. */
    private static int seedsDropped(TestHost host, BlockPos soil) {
        return host.takeDrops(soil.above()).stream().filter(s -> s.is(LuaAI.SUNFLOWER_SEEDS.get())).mapToInt(ItemStack::getCount).sum();
    }

    private static ItemStack enchanted(TestHost host, Item item, ResourceKey<Enchantment> key, int level) {
        ItemStack stack = new ItemStack(item);
        // Looks the key up in the level's enchantment registry; getOrThrow throws if the key is
        // not registered.
        stack.enchant(host.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key), level);
        return stack;
    }

    private static Zombie zombie(TestHost host, double x, double z) {
        Zombie zombie = EntityType.ZOMBIE.create(host.level);
        zombie.setPos(x, 64, z);
        host.level.addFreshEntity(zombie);
        return zombie;
    }

    private static LivingEntity cow(TestHost host, double x, double z) {
        LivingEntity cow = EntityType.COW.create(host.level);
        cow.setPos(x, 64, z);
        host.level.addFreshEntity(cow);
        return cow;
    }

    @Test
    void j32BatteryChargeIsDurabilityAndFeCapability() {
        TestHost host = new TestHost();
        ItemStack battery = new ItemStack(LuaAI.LUA_BATTERY.get());
        // The battery exposes its charge as an FE energy capability.
        IEnergyStorage fe = battery.getCapability(Capabilities.EnergyStorage.ITEM);
        // A fresh battery is full, so no bar is shown.
        assertFalse(battery.isBarVisible());
        assertEquals(600, fe.extractEnergy(600, false));
        // Taking 600 from a full 1200 leaves 600 stored, and the damage value rises to 600, the
        // energy missing.
        assertEquals(600, battery.getDamageValue());
        // At half charge the bar is 7 wide and orange.
        assertEquals(7, battery.getBarWidth());
        assertEquals(0xFFA800, battery.getBarColor());
        assertTrue(tooltip(host, battery).contains("Energia: §e600 §7/ §b1200 §7EU (§e50%§7)"));
        // A simulated insert of 1000 accepts only the 600 that fit and leaves the stored 600
        // unchanged. The real insert then brings the charge back to 1200.
        assertEquals(600, fe.receiveEnergy(1000, true));
        assertEquals(600, fe.getEnergyStored());
        assertEquals(600, fe.receiveEnergy(1000, false));
        assertEquals(1200, LuaBatteryItem.getCarga(battery));
    }

    @Test
    void j33FlaskBurnsAndHealsAPetDosePerDose() {
        TestHost host = new TestHost();
        ItemStack flask = new ItemStack(LuaAI.BIOFUEL_FLASK.get());
        // The flask burns for 2000 ticks as furnace fuel.
        assertEquals(2000, flask.getBurnTime(RecipeType.SMELTING));
        CipherCatEntity pet = LuaAI.CIPHER_CAT.get().create(host.level);
        pet.setPos(1.5, 64, 0.5);
        host.level.addFreshEntity(pet);
        // The pet is tamed to the player and set to 10 health. One dose must heal it by 4, to 14,
        // and leave 29 of 30 doses.
        pet.tame(host.player);
        pet.setHealth(10);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, flask);
        assertTrue(host.player.interactOn(pet, InteractionHand.MAIN_HAND).consumesAction());
        assertEquals(14.0F, pet.getHealth());
        assertEquals(29, BiofuelFlaskItem.getDoses(flask));
        assertTrue(flask.isBarVisible());
        assertTrue(tooltip(host, flask).contains("Doses restantes: §a29 §7/ §e30"));
    }

    @Test
    void j34FilterOpensRecordsGhostItemsAndTogglesMode() {
        TestHost host = new TestHost();
        ItemStack filter = new ItemStack(LuaAI.UNIVERSAL_FILTER.get());
        use(host, filter);
        FilterMenu menu = assertInstanceOf(FilterMenu.class, host.player.containerMenu);
        assertInstanceOf(FilterScreen.class, Minecraft.getInstance().screen);
        menu.setCarried(new ItemStack(Items.COBBLESTONE, 5));
        // Clicking slot 3 while carrying 5 cobblestone records a ghost copy. The carried stack
        // keeps all 5.
        menu.clicked(3, 0, ClickType.PICKUP, host.player);
        assertEquals(5, menu.getCarried().getCount());
        // Records are saved under FilterItems as compound tags, NBT type 10, each storing its slot
        // byte and the item stack.
        ListTag saved = filter.get(DataComponents.CUSTOM_DATA).copyTag().getList("FilterItems", 10);
        assertEquals(1, saved.size());
        assertEquals(3, saved.getCompound(0).getByte("Slot"));
        assertTrue(ItemStack.parse(host.level.registryAccess(), saved.getCompound(0)).orElseThrow().is(Items.COBBLESTONE));

        host.player.closeContainer();
        // Using the filter while sneaking switches it from whitelist to blacklist. The action bar
        // and the tooltip both report the change.
        host.player.setShiftKeyDown(true);
        use(host, filter);
        assertFalse(filter.get(DataComponents.CUSTOM_DATA).copyTag().getBoolean("IsWhitelist"));
        assertTrue(host.player.receivedActionBar.get(host.player.receivedActionBar.size() - 1).getString().contains("Lista Negra"));
        assertTrue(tooltip(host, filter).contains("Lista Negra (Bloquear)"));
    }

    @Test
    void j35SpecialRecipesFromTheModsData() {
        TestHost host = new TestHost();
        var recipes = host.level.getRecipeManager();
        // The mod's biofuel recipe takes an empty flask and four plant items. It yields a flask
        // with all 30 doses and leaves nothing behind in the grid.
        CraftingInput bio = grid(new ItemStack(LuaAI.EMPTY_BIOFUEL_FLASK.get()), new ItemStack(Items.WHEAT_SEEDS),
                new ItemStack(Items.APPLE), new ItemStack(Items.POPPY), new ItemStack(LuaAI.SUNFLOWER_SEEDS.get()));
        CraftingRecipe flaskRecipe = recipes.getRecipeFor(RecipeType.CRAFTING, bio, host.level).orElseThrow().value();
        ItemStack full = flaskRecipe.assemble(bio, host.level.registryAccess());
        assertTrue(full.is(LuaAI.BIOFUEL_FLASK.get()));
        assertEquals(30, BiofuelFlaskItem.getDoses(full));
        assertTrue(flaskRecipe.getRemainingItems(bio).stream().allMatch(ItemStack::isEmpty));

        ItemStack core = new ItemStack(LuaAI.LUA_CORE.get());
        CompoundTag data = new CompoundTag();
        data.put("LuaData", new CompoundTag());
        data.getCompound("LuaData").putBoolean("Quebrado", true);
        // The Lua core carries LuaData with Quebrado set to true, the state the wrench recipe
        // repairs.
        CustomData.set(DataComponents.CUSTOM_DATA, core, data);
        ItemStack wrench = new ItemStack(LuaAI.IRON_REPAIR_WRENCH.get());
        CraftingInput mend = grid(core, wrench);
        CraftingRecipe repair = recipes.getRecipeFor(RecipeType.CRAFTING, mend, host.level).orElseThrow().value();
        CompoundTag mended = repair.assemble(mend, host.level.registryAccess()).get(DataComponents.CUSTOM_DATA).copyTag().getCompound("LuaData");
        assertFalse(mended.getBoolean("Quebrado"));
        // The repaired core has Quebrado cleared and LuaHealth set to 20.
        assertEquals(20.0F, mended.getFloat("LuaHealth"));
        ItemStack worn = repair.getRemainingItems(mend).get(1);
        // The wrench stays in grid slot 1, worn by its per-repair cost.
        assertEquals(((RepairWrenchItem) wrench.getItem()).getCustoPorReparo(), worn.getDamageValue());

        ItemStack aiot = new ItemStack(LuaAI.LUNAR_IRON_AIOT.get());
        aiot.setDamageValue(3999);
        CraftingInput tool = grid(aiot, new ItemStack(LuaAI.LUNAR_IRON_INGOT.get()), new ItemStack(LuaAI.LUNAR_IRON_INGOT.get()));
        // Starting from damage 3999, two lunar ingots must bring the AIOT to 1333, taking off
        // 2666.
        assertEquals(1333, recipes.getRecipeFor(RecipeType.CRAFTING, tool, host.level).orElseThrow().value()
                .assemble(tool, host.level.registryAccess()).getDamageValue());
        ItemStack sword = new ItemStack(LuaAI.LUNAR_IRON_SWORD_7X7.get());
        sword.setDamageValue(10_000);
        CraftingInput diamondFirst = grid(new ItemStack(Items.DIAMOND), sword);
        // With the diamond placed before the sword, damage 10000 must drop by 16000 / 3 = 5333 in
        // integer division, to 4667.
        assertEquals(10_000 - 16_000 / 3, recipes.getRecipeFor(RecipeType.CRAFTING, diamondFirst, host.level).orElseThrow().value()
                .assemble(diamondFirst, host.level.registryAccess()).getDamageValue(), "the material counts wherever it lies");
    }

    @Test
    void j36LunarToolsMineTillFellAndSlash() {
        TestHost host = new TestHost();
        for (int x = -1; x <= 1; x++) for (int y = 64; y <= 66; y++) host.level.setBlock(new BlockPos(x, y, 3), Blocks.STONE.defaultBlockState(), 3);
        ItemStack broken = new ItemStack(LuaAI.LUNAR_IRON_AIOT_UPGRADED.get());
        // At max damage minus one the tool counts as broken.
        broken.setDamageValue(broken.getMaxDamage() - 1);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, broken);
        host.player.gameMode.destroyBlock(new BlockPos(0, 65, 3));
        // Breaking the centre stone with the broken tool must leave its neighbour standing.
        assertTrue(host.level.getBlockState(new BlockPos(1, 65, 3)).is(Blocks.STONE), "a broken tool does no area");
        assertEquals(InteractionResult.FAIL, useOn(host, broken, new BlockPos(5, 63, 5)));
        // Using the broken tool on the ground must return FAIL.
        assertTrue(tooltip(host, broken).contains("INUTILIZADA") && tooltip(host, broken).contains("Barra de Ouro"), "gold, as the recipe takes for 8000");

        ItemStack aiot = new ItemStack(LuaAI.LUNAR_IRON_AIOT_UPGRADED.get());
        assertTrue(tooltip(host, aiot).contains("Área 3x3"));
        // The centre stone is set again because the broken-tool attempt removed it.
        host.level.setBlock(new BlockPos(0, 65, 3), Blocks.STONE.defaultBlockState(), 3);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, aiot);
        host.player.gameMode.destroyBlock(new BlockPos(0, 65, 3));
        // The fresh upgraded AIOT clears the whole 3×3 wall at z = 3, x −1..1 and y 64..66.
        for (int x = -1; x <= 1; x++) for (int y = 64; y <= 66; y++) assertTrue(host.level.getBlockState(new BlockPos(x, y, 3)).isAir());
        assertEquals(1, aiot.getDamageValue(), "the AIOT's own point, once for the whole area");
        useOn(host, aiot, new BlockPos(5, 63, 5));
        // Using the tool on (5, 63, 5) must turn the 3×3 around that block into farmland.
        for (int x = 4; x <= 6; x++) for (int z = 4; z <= 6; z++) assertTrue(host.level.getBlockState(new BlockPos(x, 63, z)).is(Blocks.FARMLAND));

        // A five-log oak column topped by leaves. Breaking the bottom log with the 7X7 AIOT must
        // clear everything from y 64 to 69.
        for (int y = 64; y <= 68; y++) host.level.setBlock(new BlockPos(-6, y, -6), Blocks.OAK_LOG.defaultBlockState(), 3);
        host.level.setBlock(new BlockPos(-6, 69, -6), Blocks.OAK_LEAVES.defaultBlockState(), 3);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(LuaAI.LUNAR_IRON_AIOT_7X7.get()));
        host.player.gameMode.destroyBlock(new BlockPos(-6, 64, -6));
        for (int y = 64; y <= 69; y++) assertTrue(host.level.getBlockState(new BlockPos(-6, y, -6)).isAir(), "tree felled at " + y);

        // The wall is rebuilt so the upgraded pickaxe can show the same 3×3 break.
        for (int x = -1; x <= 1; x++) for (int y = 64; y <= 66; y++) host.level.setBlock(new BlockPos(x, y, 3), Blocks.STONE.defaultBlockState(), 3);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(LuaAI.LUNAR_IRON_PICKAXE_UPGRADED.get()));
        host.player.gameMode.destroyBlock(new BlockPos(0, 65, 3));
        for (int x = -1; x <= 1; x++) for (int y = 64; y <= 66; y++) assertTrue(host.level.getBlockState(new BlockPos(x, y, 3)).isAir());

        LivingEntity target = cow(host, 0.5, 5.5);
        ItemStack sword = new ItemStack(LuaAI.LUNAR_IRON_SWORD_UPGRADED.get());
        use(host, sword);
        // A cow has 10 health, so 3 left means the slash dealt 7. It costs 1 durability and puts
        // the sword on cooldown.
        assertEquals(3.0F, target.getHealth(), "the slash deals 7");
        assertEquals(1, sword.getDamageValue());
        assertTrue(host.player.getCooldowns().isOnCooldown(sword.getItem()));
        host.tick(80);
        use(host, sword);
        // After 80 ticks the cooldown has ended, and a second slash raises the damage value to 2.
        assertEquals(2, sword.getDamageValue(), "the sword slashes again once the cooldown is over");
    }

    @Test
    void j37SunflowerCropSoupJuiceAndJuicer() {
        TestHost host = new TestHost();
        BlockPos soil = new BlockPos(2, 63, 2);
        host.level.setBlock(soil, Blocks.FARMLAND.defaultBlockState(), 3);
        ItemStack seeds = new ItemStack(LuaAI.SUNFLOWER_SEEDS.get(), 3);
        useOn(host, seeds, soil);
        // Planting on farmland uses one of the 3 seeds.
        assertEquals(2, seeds.getCount());
        assertTrue(host.level.getBlockState(soil.above()).is(LuaAI.SUNFLOWER_CROP.get()));
        host.level.destroyBlock(soil.above(), true);
        assertEquals(1, seedsDropped(host, soil), "an unripe crop gives its seed back");
        useOn(host, seeds, soil);
        // Seven random ticks on the crop must bring it to maximum age.
        for (int i = 0; i < 7; i++) host.level.stubRandomTick(soil.above(), soil.above());
        assertTrue(((CropBlock) LuaAI.SUNFLOWER_CROP.get()).isMaxAge(host.level.getBlockState(soil.above())));
        host.level.destroyBlock(soil.above(), true);
        assertTrue(seedsDropped(host, soil) >= 2, "a ripe one more");

        // Food starts at 4. The soup must raise it to 12 and leave a bowl, and after the juice and
        // bread it must reach 20, the maximum.
        host.player.getFoodData().setFoodLevel(4);
        use(host, new ItemStack(LuaAI.MUSHROOM_SUNFLOWER_SOUP.get()));
        // 40 ticks let the item be eaten before its result is checked.
        host.tick(40);
        assertTrue(host.player.getMainHandItem().is(Items.BOWL));
        assertEquals(12, host.player.getFoodData().getFoodLevel());
        use(host, new ItemStack(LuaAI.MELON_JUICE.get()));
        host.tick(40);
        assertTrue(host.player.getMainHandItem().is(LuaAI.EMPTY_CUP.get()));
        use(host, new ItemStack(LuaAI.SUNFLOWER_BREAD.get()));
        host.tick(40);
        assertEquals(20, host.player.getFoodData().getFoodLevel());

        var recipes = host.level.getRecipeManager();
        // The melon juice recipe is registered so the juicer's leftover behaviour can be checked.
        recipes.addFromJson(ResourceLocation.fromNamespaceAndPath("luaai", "melon_juice"), JsonParser.parseString(
                "{\"type\":\"minecraft:crafting_shapeless\",\"ingredients\":[{\"item\":\"luaai:fruit_juicer\"},"
                        + "{\"item\":\"minecraft:melon_slice\"},{\"item\":\"luaai:empty_cup\"}],\"result\":{\"id\":\"luaai:melon_juice\"}}").getAsJsonObject());
        CraftingInput juice = grid(new ItemStack(LuaAI.FRUIT_JUICER.get()), new ItemStack(Items.MELON_SLICE), new ItemStack(LuaAI.EMPTY_CUP.get()));
        var remaining = recipes.getRemainingItemsFor(RecipeType.CRAFTING, juice, host.level);
        // The juicer comes back in slot 0 as a leftover, while the consumed melon slice leaves
        // slot 1 empty.
        assertTrue(remaining.get(0).is(LuaAI.FRUIT_JUICER.get()));
        assertTrue(remaining.get(1).isEmpty());
    }

    @Test
    void j38CombatEnchantmentsOnDamage() {
        TestHost host = new TestHost();
        // The bystander cow stands 2 blocks past the zombie, close enough for the chained hit.
        Zombie victim = zombie(host, 1.5, 0.5);
        LivingEntity bystander = cow(host, 3.5, 0.5);
        ItemStack battery = new ItemStack(LuaAI.LUA_BATTERY.get());
        // The battery starts at 100 charge so the siphon's gain can be measured.
        LuaBatteryItem.setCarga(battery, 100);
        host.player.getInventory().add(battery);
        ItemStack sword = enchanted(host, Items.IRON_SWORD, LuaEnchantments.CYBER_SLASH, 2);
        sword.enchant(host.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(LuaEnchantments.ENERGY_SIPHON), 3);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, sword);
        host.player.attack(victim);
        // The cow drops from 10 to 4 health, 6 damage, and the battery rises from 100 to 175.
        assertEquals(4.0F, bystander.getHealth(), "cyber slash II chains 6 to a neighbour");
        assertEquals(175, LuaBatteryItem.getCarga(host.player.getInventory().items.stream()
                .filter(s -> s.is(LuaAI.LUA_BATTERY.get())).findFirst().orElseThrow()), "energy siphon III charges 75");

        LuaBatEntity pet = LuaAI.LUA_BAT.get().create(host.level);
        pet.setPos(-2.5, 64, 0.5);
        host.level.addFreshEntity(pet);
        pet.inventory.setItem(0, enchanted(host, Items.IRON_CHESTPLATE, LuaEnchantments.KINETIC_SHIELD, 2));
        LivingEntity attacker = cow(host, -3.5, 0.5);
        // The Lua bat wears a chestplate with kinetic shield II in inventory slot 0 and is hit by
        // the cow. The cow must drop from 10 to 6 health.
        pet.hurt(host.level.damageSources().mobAttack(attacker), 2.0F);
        assertEquals(6.0F, attacker.getHealth(), "kinetic shield II hits back for 4");
        // The attacker stands west of the pet, so being pushed back gives it negative x motion.
        assertTrue(attacker.getDeltaMovement().x < 0);
    }

    @Test
    void j38FishedBookReachesTheAnglerAndLibrariansSellThem() {
        TestHost host = new TestHost();
        // A 5 × 6 water pool in front of the player at y = 63. The 30-degree pitch aims the cast
        // down into it.
        for (int x = -2; x <= 2; x++) for (int z = 3; z <= 8; z++) host.level.setBlock(new BlockPos(x, 63, z), Blocks.WATER.defaultBlockState(), 3);
        host.player.setXRot(30.0F);
        ItemStack rod = new ItemStack(Items.FISHING_ROD);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, rod);
        // Casts up to 300 times until an enchanted book is caught. The rod's damage is reset each
        // cast so it cannot break, and each cast waits up to 100 ticks for a bite before reeling
        // in.
        for (int cast = 0; cast < 300 && !host.player.getInventory().items.stream().anyMatch(s -> s.is(Items.ENCHANTED_BOOK)); cast++) {
            rod.setDamageValue(0);
            host.player.gameMode.useItem(host.player, host.level, rod, InteractionHand.MAIN_HAND);
            for (int t = 0; t < 100 && !host.player.fishing.isBiting(); t++) host.tick(1);
            host.player.gameMode.useItem(host.player, host.level, rod, InteractionHand.MAIN_HAND);
        }
        ItemStack book = host.player.getInventory().items.stream().filter(s -> s.is(Items.ENCHANTED_BOOK)).findFirst().orElseThrow();
        // Every enchantment stored on the caught book must belong to the mod's namespace.
        assertTrue(book.get(DataComponents.STORED_ENCHANTMENTS).keySet().stream()
                .allMatch(h -> h.unwrapKey().orElseThrow().location().getNamespace().equals(LuaAI.MODID)));

        // TRADES maps each profession to trade lists by level, so key 2 is the apprentice level.
        List<VillagerTrades.ItemListing> apprentice = VillagerTrades.TRADES.get(VillagerProfession.LIBRARIAN).get(2);
        assertEquals(1, apprentice.size());
        MerchantOffer offer = apprentice.get(0).getOffer(host.player, host.level.getRandom());
        assertNotNull(offer);
        assertTrue(offer.getResult().is(Items.ENCHANTED_BOOK));
        // The single apprentice librarian offer sells an enchanted book for emeralds plus a book.
        assertTrue(offer.getCostA().is(Items.EMERALD) && offer.getCostB().is(Items.BOOK));
        // Farmers must have no level-2 trades.
        assertTrue(VillagerTrades.TRADES.get(VillagerProfession.FARMER).get(2).isEmpty());
    }
}
