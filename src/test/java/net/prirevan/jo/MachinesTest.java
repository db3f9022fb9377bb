/*
 * Drives the mod's machines through a simulated world and client exactly as a player would: blocks
 * are placed by right-clicking the top face of a block, menus are opened with an empty hand, items
 * are shift-clicked in from hotbar slot 0, the world is ticked, and rendered screens are searched
 * for tooltip and text lines. Every test builds its layout from the same helpers, so a machine
 * placed "on" a position sits one block above it, and energy is read through the block energy
 * capability.
 */
package net.prirevan.jo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import org.junit.jupiter.api.Test;

/** J26 to J31: the machines placed, ticked, opened and read as a player sees them; the station and repair joins. */
class MachinesTest {
    /**
     * JUnit 5 makes a new instance for each test method by default, so every test starts with its
     * own host, world and player.
     */
    private final TestHost host = new TestHost();

    @Test
    void chargingStationStoresPushesAndServesADockedPet() {
        BlockPos station = place(LuaAI.CHARGING_STATION_ITEM.get(), new BlockPos(3, 63, 0));
        BlockPos other = place(LuaAI.CHARGING_STATION_ITEM.get(), new BlockPos(3, 63, 1));
        BlockPos chest = place(Items.CHEST, new BlockPos(2, 63, 0));
        // Only the first station is filled. The redstone block placed next, at (4,64,0), touches
        // it, and for those first 5 ticks the neighbour must receive nothing.
        energy(station).receiveEnergy(100_000, false);
        BlockPos redstone = place(Items.REDSTONE_BLOCK, new BlockPos(4, 63, 0));
        host.tick(5);
        assertEquals(0, energy(other).getEnergyStored(), "no export while powered by redstone");
        assertFalse(host.level.getBlockState(station).getValue(BlockStateProperties.POWERED));
        host.level.setBlock(redstone, Blocks.AIR.defaultBlockState(), 3);
        host.tick(5);
        // Once the redstone is removed, 5 ticks at 500 FE per tick gives the 2,500 FE the
        // neighbour at (3,64,1) is expected to hold.
        assertEquals(2_500, energy(other).getEnergyStored(), "500 FE a tick to the neighbour");
        assertTrue(host.level.getBlockState(station).getValue(BlockStateProperties.POWERED));

        FloraBeeEntity flora = pet(new BlockPos(3, 64, 3), 300);
        flora.setHealth(flora.getMaxHealth() - 4);
        flora.inventory.setItem(6, new ItemStack(Items.COBBLESTONE, 40));
        ItemStack wand = hold(new ItemStack(LuaAI.COMMAND_WAND.get()));
        // The pet is selected by using the wand on it, and the wand is then used on the station.
        // The test expects this order to record the station as the pet's docking target.
        host.player.interactOn(flora, InteractionHand.MAIN_HAND);
        click(wand, station);
        assertEquals(station, flora.getEstacaoAcoplada());
        // The pet is expected to leave the station within 400 ticks. By then its battery and
        // health are full and the 40 cobblestone from slot 6 have gone into the chest placed
        // beside the station at (2,64,0).
        tickUntil(() -> !flora.isAncorada(), 400);
        ItemStack battery = flora.inventory.getItem(2);
        assertEquals(battery.getMaxDamage(), LuaBatteryItem.getCarga(battery));
        assertEquals(flora.getMaxHealth(), flora.getHealth());
        assertEquals(40, ((Container) host.level.getBlockEntity(chest)).countItem(Items.COBBLESTONE));
        assertTrue(flora.inventory.getItem(6).isEmpty());

        AbstractContainerScreen<?> screen = open(station);
        GuiGraphics gui = render(screen, 140, 30);
        // The stored energy is formatted with the default locale's grouping, but the capacity text
        // is fixed. The match uses startsWith, so the tooltip may carry more text after it.
        String shown = "§f" + String.format("%,d", energy(station).getEnergyStored()) + " §7/ §b1.000.000 FE";
        assertTrue(gui.tooltips.stream().anyMatch(t -> t.startsWith(shown)), gui.tooltips::toString);
    }

    @Test
    void petThatFoundTheStationByItselfIsChargedAndReleased() {
        BlockPos station = place(LuaAI.CHARGING_STATION_ITEM.get(), new BlockPos(3, 63, 0));
        energy(station).receiveEnergy(100_000, false);
        // The pet starts at (7,64,4) with only 100 charge and no link set up, so finding and
        // docking at the station within 300 ticks depends only on its own behaviour.
        FloraBeeEntity flora = pet(new BlockPos(7, 64, 4), 100);
        tickUntil(flora::isAncorada, 300);
        assertEquals(station, flora.getEstacaoAcoplada());
        assertNull(flora.getEstacaoVinculada(), "docked at a station it found, with no link");
        tickUntil(() -> !flora.isAncorada(), 100);
        ItemStack battery = flora.inventory.getItem(2);
        assertEquals(battery.getMaxDamage(), LuaBatteryItem.getCarga(battery));
    }

    @Test
    void repairStationMendsABrokenCoreWithAWrench() {
        BlockPos repair = place(LuaAI.PET_REPAIR_STATION_ITEM.get(), new BlockPos(3, 63, 0));
        // The filled charging station at (3,64,1) sits beside the repair station at (3,64,0) and
        // is its only energy source.
        energy(place(LuaAI.CHARGING_STATION_ITEM.get(), new BlockPos(3, 63, 1))).receiveEnergy(100_000, false);
        AbstractContainerScreen<?> screen = open(repair);
        shiftClick(brokenCore(600));
        shiftClick(new ItemStack(LuaAI.IRON_REPAIR_WRENCH.get()));
        // WORKING is polled because the machine first has to receive enough energy before it
        // starts. The assertion that follows checks that 10,000 FE is already stored at that
        // point.
        tickUntil(() -> host.level.getBlockState(repair).getValue(PetRepairStationBlock.WORKING), 400);
        assertTrue(energy(repair).getEnergyStored() >= 10_000, "starts only with 10,000 FE");
        // After WORKING appears, 29 more ticks should show 50% and 30 after that should finish the
        // repair. The tooltip is read at (110,45) relative to the panel corner.
        host.tick(29);
        assertTrue(render(screen, 110, 45).tooltips.contains("§aProgresso de Reparo: §e50%"));
        host.tick(30);
        Container machine = (Container) host.level.getBlockEntity(repair);
        // Slot 0 took the broken core, slot 1 holds the wrench and slot 2 receives the mended
        // core.
        assertTrue(machine.getItem(0).isEmpty());
        assertTrue(machine.getItem(2).is(LuaAI.FLORA_CORE.get()));
        assertFalse(machine.getItem(2).get(DataComponents.CUSTOM_DATA).copyTag().getBoolean("Quebrado"));
        assertEquals(1, machine.getItem(1).getDamageValue(), "the wrench wears by one use");
        // The block state only drops WORKING one tick after the output has appeared.
        host.tick(1);
        assertFalse(host.level.getBlockState(repair).getValue(PetRepairStationBlock.WORKING));
    }

    @Test
    void repairedCoreBringsThePetBackWithAFullBattery() {
        BlockPos repair = place(LuaAI.PET_REPAIR_STATION_ITEM.get(), new BlockPos(3, 63, 0));
        energy(place(LuaAI.CHARGING_STATION_ITEM.get(), new BlockPos(3, 63, 1))).receiveEnergy(100_000, false);
        open(repair);
        // The core comes from a pet that died with just 100 charge, so the full battery asserted
        // below comes from the repair and not from the old charge.
        shiftClick(brokenCore(100));
        shiftClick(new ItemStack(LuaAI.IRON_REPAIR_WRENCH.get()));
        Container machine = (Container) host.level.getBlockEntity(repair);
        tickUntil(() -> !machine.getItem(2).isEmpty(), 400);
        // The mended core is taken straight out of output slot 2 and used on the top of
        // (-4,63,-4). The box searched next is centred on (-4,64,-4), and get(0) fails the test if
        // no pet appeared there.
        click(machine.removeItemNoUpdate(2), new BlockPos(-4, 63, -4));
        FloraBeeEntity flora = host.level.getEntitiesOfClass(FloraBeeEntity.class, new AABB(-6, 62, -6, -2, 66, -2), e -> true).get(0);
        ItemStack battery = flora.inventory.getItem(2);
        assertEquals(battery.getMaxDamage(), LuaBatteryItem.getCarga(battery));
    }

    @Test
    void solidFuelGeneratorBurnsAStickIntoBatteryAndNeighbour() {
        BlockPos generator = place(LuaAI.SOLID_FUEL_GENERATOR_ITEM.get(), new BlockPos(3, 63, 0));
        BlockPos station = place(LuaAI.CHARGING_STATION_ITEM.get(), new BlockPos(3, 63, 1));
        AbstractContainerScreen<?> screen = open(generator);
        shiftClick(new ItemStack(Items.STICK));
        // The returned stack is the live one inside the generator, so its charge can be read after
        // ticking.
        ItemStack battery = shiftClick(emptyBattery());
        host.tick(50);
        assertTrue(host.level.getBlockState(generator).getValue(BlockStateProperties.LIT));
        assertEquals(battery.getMaxDamage(), LuaBatteryItem.getCarga(battery));
        assertTrue(render(screen, 0, 0).drawnText.contains("§eGerando..."));
        host.tick(60);
        // After 110 ticks in all the stick has burnt out.
        assertFalse(host.level.getBlockState(generator).getValue(BlockStateProperties.LIT), "a stick burns 100 ticks");
        // A 100-tick burn at 30 FE per tick makes 3,000 FE; 1,200 of it filled the battery, which
        // leaves 1,800 FE in the station.
        assertEquals(100 * 30 - 1_200, energy(station).getEnergyStored(), "30 FE a tick, less the battery");
        assertTrue(render(screen, 0, 0).drawnText.contains("§8♨ Inativo"));
    }

    @Test
    void biofuelGeneratorEmptiesAFlaskIntoItsTankAndMakesPower() {
        BlockPos generator = place(LuaAI.BIOFUEL_GENERATOR_ITEM.get(), new BlockPos(3, 63, 0));
        BlockPos station = place(LuaAI.CHARGING_STATION_ITEM.get(), new BlockPos(3, 63, 1));
        AbstractContainerScreen<?> screen = open(generator);
        shiftClick(new ItemStack(LuaAI.BIOFUEL_FLASK.get()));
        ItemStack battery = shiftClick(emptyBattery());
        host.tick(20);
        assertTrue(host.level.getBlockState(generator).getValue(BiofuelGeneratorBlock.WORKING));
        // The flask is expected to be emptied within the first 20 ticks and left in the machine as
        // an empty flask.
        assertEquals(1, ((Container) host.level.getBlockEntity(generator)).countItem(LuaAI.EMPTY_BIOFUEL_FLASK.get()));
        assertEquals(battery.getMaxDamage(), LuaBatteryItem.getCarga(battery));
        // 20 ticks at 120 FE per tick gives 2,400 FE; less the 1,200 FE that filled the battery,
        // that leaves 1,200 FE in the station.
        assertEquals(20 * 120 - 1_200, energy(station).getEnergyStored(), "120 FE a tick, less the battery");
        String tank = "§f" + String.format("%,d", 980) + " §7/ §a" + String.format("%,d", 10_000) + " mB";
        assertTrue(render(screen, 30, 40).tooltips.stream().anyMatch(t -> t.startsWith(tank)));
    }

    @Test
    void refineryTurnsSunflowerSeedsAndPowerIntoAFilledFlask() {
        BlockPos refinery = place(LuaAI.BIOFUEL_REFINERY_ITEM.get(), new BlockPos(3, 63, 0));
        energy(place(LuaAI.CHARGING_STATION_ITEM.get(), new BlockPos(3, 63, 1))).receiveEnergy(100_000, false);
        AbstractContainerScreen<?> screen = open(refinery);
        shiftClick(new ItemStack(LuaAI.SUNFLOWER_SEEDS.get(), 3));
        shiftClick(new ItemStack(LuaAI.EMPTY_BIOFUEL_FLASK.get()));
        Container machine = (Container) host.level.getBlockEntity(refinery);
        // The filled flask must appear within 200 ticks. Seeds are still left at that point, so
        // refining carries on afterwards.
        tickUntil(() -> machine.countItem(LuaAI.BIOFUEL_FLASK.get()) == 1, 200);
        assertEquals(0, machine.countItem(LuaAI.EMPTY_BIOFUEL_FLASK.get()));
        host.tick(1);
        assertTrue(host.level.getBlockState(refinery).getValue(BiofuelRefineryBlock.WORKING), "the third seed is refined");
        // After 45 more ticks the last seed is done and the machine stops. The tank tooltip is
        // then expected to show 500 mB.
        host.tick(45);
        assertFalse(host.level.getBlockState(refinery).getValue(BiofuelRefineryBlock.WORKING));
        assertEquals(0, machine.countItem(LuaAI.SUNFLOWER_SEEDS.get()));
        String tank = "§f" + String.format("%,d", 500) + " §7/ §a" + String.format("%,d", 10_000) + " mB";
        assertTrue(render(screen, 30, 40).tooltips.stream().anyMatch(t -> t.startsWith(tank)));
    }

    @Test
    void lunarGeneratorFollowsNightMoonDayAndSky() {
        BlockPos generator = place(LuaAI.LUNAR_GENERATOR_ITEM.get(), new BlockPos(3, 63, 0));
        BlockPos station = place(LuaAI.CHARGING_STATION_ITEM.get(), new BlockPos(3, 63, 1));
        AbstractContainerScreen<?> screen = open(generator);
        ItemStack battery = shiftClick(emptyBattery());
        // 2 × 24,000 + 14,000 = 62,000.
        host.level.setDayTime(2 * 24_000 + 14_000); // third night: half moon, brightness 0.5
        host.tick(1);
        assertTrue(host.level.getBlockState(generator).getValue(LunarGeneratorBlock.ACTIVE));
        assertEquals(500, LuaBatteryItem.getCarga(battery));
        // The 5,400 FE made in one tick is split so that 500 goes to the empty battery and 4,900
        // goes to the neighbouring station.
        assertEquals(5_400 - 500, energy(station).getEnergyStored());
        List<String> shown = render(screen, 0, 0).drawnText;
        assertTrue(shown.contains("✦ Luz Lunar Ativa") && shown.contains("+5,400 FE/t"), shown::toString);

        // 3 × 24,000 + 1,000 = 73,000, which is early day, so the generator is no longer ACTIVE
        // but still reports a lower solar rate of 600 FE per tick.
        host.level.setDayTime(3 * 24_000 + 1_000);
        host.tick(1);
        assertFalse(host.level.getBlockState(generator).getValue(LunarGeneratorBlock.ACTIVE));
        shown = render(screen, 0, 0).drawnText;
        assertTrue(shown.contains("☼ Luz Solar (Baixa)") && shown.contains("+600 FE/t"), shown::toString);

        // Putting stone directly above the generator covers its sky, and the output is then
        // expected to fall to 0 FE per tick.
        host.level.setBlock(generator.above(), Blocks.STONE.defaultBlockState(), 3);
        host.tick(1);
        shown = render(screen, 0, 0).drawnText;
        assertTrue(shown.contains("⚠ Céu Obstruído") && shown.contains("0 FE/t"), shown::toString);
    }

    @Test
    void modBlocksDropWhatTheirLootTablesSayWithTheRightTool() {
        for (ItemLike machine : List.of(LuaAI.CHARGING_STATION_ITEM.get(), LuaAI.PET_REPAIR_STATION_ITEM.get(), LuaAI.BIOFUEL_REFINERY_ITEM.get(),
                LuaAI.SOLID_FUEL_GENERATOR_ITEM.get(), LuaAI.BIOFUEL_GENERATOR_ITEM.get())) {
            // Each machine is placed at (2,64,2). breakWith asserts that the spot is air
            // afterwards, so the next one can be placed there. Drops are compared as "count item"
            // text, built from the Item's toString.
            assertEquals(List.of("1 " + machine.asItem()), breakWith(place(machine, new BlockPos(2, 63, 2)), ItemStack.EMPTY));
        }
        ItemStack pickaxe = new ItemStack(Items.IRON_PICKAXE);
        for (ItemLike needsPickaxe : List.of(LuaAI.LUNAR_GENERATOR_ITEM.get(), LuaAI.LUNAR_IRON_BLOCK_ITEM.get())) {
            // By hand these two blocks must drop nothing, so each is placed again before the
            // pickaxe is tried.
            assertEquals(List.of(), breakWith(place(needsPickaxe, new BlockPos(2, 63, 2)), ItemStack.EMPTY), "by hand");
            assertEquals(List.of("1 " + needsPickaxe.asItem()), breakWith(place(needsPickaxe, new BlockPos(2, 63, 2)), pickaxe));
        }
        BlockPos ore = new BlockPos(2, 64, 2);
        host.level.setBlock(ore, LuaAI.LUNAR_IRON_ORE.get().defaultBlockState(), 3);
        assertEquals(List.of(), breakWith(ore, ItemStack.EMPTY), "by hand");
        host.level.setBlock(ore, LuaAI.LUNAR_IRON_ORE.get().defaultBlockState(), 3);
        assertEquals(List.of("1 " + LuaAI.RAW_LUNAR_IRON.get()), breakWith(ore, pickaxe));
        // The same pickaxe object is enchanted in place, so only this last break uses Silk Touch.
        pickaxe.enchant(host.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SILK_TOUCH), 1);
        host.level.setBlock(ore, LuaAI.LUNAR_IRON_ORE.get().defaultBlockState(), 3);
        assertEquals(List.of("1 " + LuaAI.LUNAR_IRON_ORE_ITEM.get()), breakWith(ore, pickaxe));
    }

    /** The player breaks the block holding the tool; returns what fell, and clears it away. */
    private List<String> breakWith(BlockPos pos, ItemStack tool) {
        // Replaces the main-hand item, even with an empty stack, so a tool from an earlier call is
        // never still held.
        hold(tool);
        host.player.gameMode.destroyBlock(pos);
        assertTrue(host.level.getBlockState(pos).isAir());
        // takeDrops is relied on to remove the collected items, so a later break at the same spot
        // starts with no leftovers.
        return host.takeDrops(pos).stream().map(s -> s.getCount() + " " + s.getItem()).toList();
    }

    private ItemStack emptyBattery() {
        ItemStack battery = new ItemStack(LuaAI.LUA_BATTERY.get());
        // The charge is set explicitly to 0, so the battery starts empty and any charge seen later
        // came from the machine.
        LuaBatteryItem.setCarga(battery, 0);
        return battery;
    }

    /** A Flora whose battery holds the charge dies, and its owner gets the broken core. */
    private ItemStack brokenCore(int charge) {
        FloraBeeEntity flora = pet(new BlockPos(6, 64, 6), charge);
        // Generic damage of 1,000 is used to make the pet die. The player then holds the core
        // because the pet was tamed by the player in pet().
        flora.hurt(host.level.damageSources().generic(), 1_000);
        Inventory inventory = host.player.getInventory();
        // Takes the first core found in the player's inventory. If none is found the test fails
        // below.
        for (int i = 0; i < inventory.getContainerSize(); i++) if (inventory.getItem(i).is(LuaAI.FLORA_CORE.get())) return inventory.removeItemNoUpdate(i);
        throw new AssertionError("no core came back");
    }

    private IEnergyStorage energy(BlockPos pos) {
        // The null side asks for the block's energy storage without naming a face.
        return host.level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, null);
    }

    /**
     * Creates a pet tamed by the test player, stands it at the centre of the block column, and
     * puts a battery holding the given charge in inventory slot 2. That slot is the one every test
     * reads back as the battery.
     */
    private FloraBeeEntity pet(BlockPos at, int charge) {
        FloraBeeEntity flora = LuaAI.FLORA_BEE.get().create(host.level);
        flora.tame(host.player);
        flora.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        ItemStack battery = new ItemStack(LuaAI.LUA_BATTERY.get());
        LuaBatteryItem.setCarga(battery, charge);
        flora.inventory.setItem(2, battery);
        host.level.addFreshEntity(flora);
        return flora;
    }

    private ItemStack hold(ItemStack stack) {
        host.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Returns the same stack, so callers keep a reference to the item being used.
        return stack;
    }

    /** A right-click with the stack on the top face of the block. */
    private void click(ItemStack stack, BlockPos pos) {
        hold(stack);
        // The hit vector is the block centre with face UP and inside set to false, so block items
        // are placed on top of the block, at pos.above().
        host.player.gameMode.useItemOn(host.player, host.level, stack, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    private BlockPos place(ItemLike blockItem, BlockPos on) {
        click(new ItemStack(blockItem), on);
        return on.above();
    }

    private AbstractContainerScreen<?> open(BlockPos pos) {
        click(ItemStack.EMPTY, pos);
        // The screen is taken from the client, so this only works if using the block with an empty
        // hand opens a container screen.
        return (AbstractContainerScreen<?>) Minecraft.getInstance().screen;
    }

    /** Puts the stack in the player's hotbar and shift-clicks it into the open machine; returns the stack moved. */
    private ItemStack shiftClick(ItemStack stack) {
        // A copy is kept because the quick move changes the original stack. The copy still
        // describes what was moved, for the search below.
        ItemStack kind = stack.copy();
        host.player.getInventory().setItem(0, stack);
        for (Slot slot : host.player.containerMenu.slots) {
            // Only the menu slot that shows player inventory slot 0 is quick-moved; its index in
            // the menu depends on the layout of the open machine.
            if (slot.container == host.player.getInventory() && slot.getContainerSlot() == 0) {
                host.player.containerMenu.clicked(host.player.containerMenu.slots.indexOf(slot), 0, ClickType.QUICK_MOVE, host.player);
            }
        }
        for (Slot slot : host.player.containerMenu.slots) {
            // Returns the first machine slot holding the same item with the same components. The
            // search runs straight after the move, before any tick can change charge or count.
            if (slot.container != host.player.getInventory() && ItemStack.isSameItemSameComponents(slot.getItem(), kind)) return slot.getItem();
        }
        throw new AssertionError("not moved: " + kind);
    }

    private static GuiGraphics render(AbstractContainerScreen<?> screen, int mouseX, int mouseY) {
        GuiGraphics gui = new GuiGraphics();
        // The mouse position is made relative to the panel's top-left corner, and the partial tick
        // is 0.
        screen.render(gui, screen.getGuiLeft() + mouseX, screen.getGuiTop() + mouseY, 0);
        return gui;
    }

    private void tickUntil(BooleanSupplier done, int max) {
        // The condition is checked before each tick, so the wait ends as soon as it holds. At most
        // max ticks are run, and the final assertion fails if the condition is still false.
        for (int i = 0; i < max && !done.getAsBoolean(); i++) host.tick(1);
        assertTrue(done.getAsBoolean(), "not reached in " + max + " ticks");
    }
}
