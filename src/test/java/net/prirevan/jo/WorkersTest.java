/*
 * Drives the worker pets through real play steps on the TestHost floor and checks what they do to
 * blocks, containers and their own backpacks. Each test places the scene, deploys a pet by using
 * its core on the ground, and puts a battery in inventory slot 2. It then marks a work area with
 * the wand and ticks until a condition holds or a tick cap runs out. The helpers at the bottom act
 * as the player's hands. use sets the held item and the shift state, then clicks the top face at
 * the block's centre. interact lets the pet answer first and falls back to the item. count sums
 * stack sizes of one item over every slot.
 */
package net.prirevan.jo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** J17-J20: the worker pets deployed from their cores, set up with the wand and a battery, then ticked. */
class WorkersTest {
    /**
     * JUnit's default lifecycle builds a new test instance per test method, so each test gets its
     * own server and floor.
     */
    private final TestHost host = new TestHost();

    @Test
    void floraHarvestsReplantsTillsFertilizesAndUnloads() {
        // deploy uses the core on (0, 63, 2); the bee appears near there.
        FloraBeeEntity flora = deploy(LuaAI.FLORA_CORE.get(), FloraBeeEntity.class, 0, 0);
        BlockPos crop = new BlockPos(5, 64, 3), grass = new BlockPos(3, 63, 3);
        host.level.setBlock(crop.below(), Blocks.FARMLAND.defaultBlockState(), 3);
        host.level.setBlock(crop, ((CropBlock) Blocks.WHEAT).getStateForAge(0), 3);
        // The corners are floor blocks at y 63, from the grass at x 3 to the farmland at x 5 on
        // row z 3, so the area holds the plain grass as well as the planted farmland.
        area(flora, grass, crop.below());

        // At 20 ticks a second, the 600-tick cap gives 30 seconds.
        assertTrue(tickUntil(() -> host.level.getBlockState(grass).is(Blocks.FARMLAND), 600), "grass in the area tilled");
        // The bee is deployed with full pollen, so any drop below MAX_POLEN shows pollen was
        // spent.
        assertTrue(tickUntil(() -> flora.getPolenLunar() < FloraBeeEntity.MAX_POLEN, 600), "pollen spent on bonemeal");
        assertTrue(tickUntil(() -> count(flora.inventory, Items.WHEAT) >= 1, 1200), "the grown wheat harvested into the backpack");
        // Age 0 again after the harvest means a new seed went into the same farmland.
        assertEquals(((CropBlock) Blocks.WHEAT).getStateForAge(0), host.level.getBlockState(crop), "and replanted");

        // The chest sits one block east of the station.
        BlockPos station = new BlockPos(-4, 64, -4), chest = station.east();
        host.level.setBlock(station, LuaAI.CHARGING_STATION.get().defaultBlockState(), 3);
        host.level.setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
        // wand() returns the wand still in the player's hand after area(), tuned to this bee, so
        // this plain click on the station reaches the same pet.
        use(wand(), station, false);
        // One second of ticks for the trip and the unload.
        host.tick(20);
        assertTrue(count((Container) host.level.getBlockEntity(chest), Items.WHEAT) >= 1, "harvest unloaded at the station");
    }

    @Test
    void floraHarvestsRipeSunflowerCropsIntoSeeds() {
        FloraBeeEntity flora = deploy(LuaAI.FLORA_CORE.get(), FloraBeeEntity.class, 0, 0);
        BlockPos crop = new BlockPos(5, 64, 3);
        host.level.setBlock(crop.below(), Blocks.FARMLAND.defaultBlockState(), 3);
        // The crop starts at age 7, so no growth is needed before the harvest.
        host.level.setBlock(crop, ((CropBlock) LuaAI.SUNFLOWER_CROP.get()).getStateForAge(7), 3);
        area(flora, crop.below(), crop.below());

        assertTrue(tickUntil(() -> count(flora.inventory, LuaAI.SUNFLOWER_SEEDS.get()) >= 1, 1200), "the crop's seeds in the backpack");
    }

    @Test
    void floraWithHarvestAndNoStationKeepsHarvesting() {
        FloraBeeEntity flora;
        // a bee whose area scan falls just before its once-a-second return check, the timing that left her idle
        while ((flora = deploy(LuaAI.FLORA_CORE.get(), FloraBeeEntity.class, 0, 0)).tickOffset != 9) flora.discard();
        // One wheat already in slot 6 gives the bee a harvest to carry before any crop is cut,
        // while no station is set.
        flora.inventory.setItem(6, new ItemStack(Items.WHEAT));
        BlockPos crop = new BlockPos(12, 64, 3);
        host.level.setBlock(crop.below(), Blocks.FARMLAND.defaultBlockState(), 3);
        host.level.setBlock(crop, ((CropBlock) Blocks.WHEAT).getStateForAge(0), 3);
        area(flora, crop.below(), crop.below());

        // flora is reassigned in the loop, so the lambda needs this effectively final copy.
        FloraBeeEntity bee = flora;
        // Two or more wheat means at least one came from the crop, on top of the preloaded one.
        assertTrue(tickUntil(() -> count(bee.inventory, Items.WHEAT) >= 2, 600), "the crop fertilized and harvested with no station to unload at");
    }

    @Test
    void floraLowOnPollenFliesToAFlowerAndGathersMore() {
        FloraBeeEntity flora = deploy(LuaAI.FLORA_CORE.get(), FloraBeeEntity.class, 0, 0);
        // The bee starts with 4 pollen.
        flora.setPolenLunar(4);
        host.level.setBlock(new BlockPos(6, 64, 5), Blocks.DANDELION.defaultBlockState(), 3);
        host.level.setBlock(new BlockPos(5, 64, 6), Blocks.POPPY.defaultBlockState(), 3);
        area(flora, new BlockPos(3, 63, 3), new BlockPos(7, 63, 7));

        // 4 plus the 10 from one flower visit gives 14.
        assertTrue(tickUntil(() -> flora.getPolenLunar() >= 14, 400), "a visit to a flower gives 10");
        // From 14 to 20 takes 6 more, or 3 seconds at 2 a second, well inside the 200-tick cap.
        assertTrue(tickUntil(() -> flora.getPolenLunar() >= 20, 200), "flowers around the bee add 2 a second");
    }

    @Test
    void nexusCarriesItemsFromOriginChestsToTheDestination() {
        NexusAllayEntity nexus = deploy(LuaAI.NEXUS_CORE.get(), NexusAllayEntity.class, 0, 0);
        // The destination chest is west of the pet and the two origin chests are east of it, all
        // at y 64.
        BlockPos destination = chestAt(-5, 0), originA = chestAt(6, 2), originB = chestAt(6, -4);
        ((Container) host.level.getBlockEntity(originA)).setItem(0, new ItemStack(Items.IRON_INGOT, 20));
        ((Container) host.level.getBlockEntity(originB)).setItem(4, new ItemStack(Items.COBBLESTONE, 64));
        ItemStack wand = wand();
        // The first click tunes the wand to the Nexus, and the shift-clicks then go in order: the
        // destination first, then both origins.
        interact(nexus, wand);
        for (BlockPos chest : List.of(destination, originA, originB)) use(wand, chest, true);

        // The test runs a fixed 30 seconds with no early exit, so all items must have moved by
        // then.
        host.tick(600);
        Container out = (Container) host.level.getBlockEntity(destination);
        // The 20 iron and 64 cobblestone from the two origins must all arrive.
        assertEquals(20, count(out, Items.IRON_INGOT));
        assertEquals(64, count(out, Items.COBBLESTONE));
        assertEquals(0, count((Container) host.level.getBlockEntity(originA), Items.IRON_INGOT));
    }

    @Test
    void tritonCutsCaneAndKelpDigsClayFishesAndUnloads() {
        TritonFrogEntity triton = deploy(LuaAI.TRITON_CORE.get(), TritonFrogEntity.class, 0, 0);
        // A pond two deep over sand, cane on its grass bank, kelp and clay on its bed.
        for (int x = 3; x <= 8; x++) for (int z = -2; z <= 2; z++) {
            host.level.setBlock(new BlockPos(x, 61, z), Blocks.SAND.defaultBlockState(), 3);
            host.level.setBlock(new BlockPos(x, 62, z), Blocks.WATER.defaultBlockState(), 3);
            host.level.setBlock(new BlockPos(x, 63, z), Blocks.WATER.defaultBlockState(), 3);
        }
        // The cane stands on the grass bank at x 2, next to the water at x 3, with its base at y
        // 64 and its top at y 65. The kelp plant is at y 62 with its top at y 63, and the clay is
        // set into the sand bed.
        BlockPos caneTop = new BlockPos(2, 65, 0), kelpTop = new BlockPos(7, 63, 1), clay = new BlockPos(5, 61, 0);
        host.level.setBlock(caneTop.below(), Blocks.SUGAR_CANE.defaultBlockState(), 3);
        host.level.setBlock(caneTop, Blocks.SUGAR_CANE.defaultBlockState(), 3);
        host.level.setBlock(kelpTop.below(), Blocks.KELP_PLANT.defaultBlockState(), 3);
        host.level.setBlock(kelpTop, Blocks.KELP.defaultBlockState(), 3);
        host.level.setBlock(clay, Blocks.CLAY.defaultBlockState(), 3);
        // The corners at y 63 span x 1 to 8, covering the bank and the whole pond.
        area(triton, new BlockPos(1, 63, -2), new BlockPos(8, 63, 2));

        // The cap of 1500 ticks is 75 seconds; any of the four fish kinds counts as a catch.
        assertTrue(tickUntil(() -> count(triton.inventory, Items.COD) + count(triton.inventory, Items.SALMON)
                + count(triton.inventory, Items.TROPICAL_FISH) + count(triton.inventory, Items.PUFFERFISH) > 0, 1500), "fish caught at open water");
        assertTrue(host.level.getBlockState(caneTop).isAir(), "cane cut above its base");
        // Passes once the top is no longer kelp or the block under it is no longer a kelp plant.
        assertTrue(!host.level.getBlockState(kelpTop).is(Blocks.KELP) || !host.level.getBlockState(kelpTop.below()).is(Blocks.KELP_PLANT), "kelp top cut");
        assertTrue(!host.level.getBlockState(clay).is(Blocks.CLAY), "clay dug");
        // Exactly 4 clay balls, the vanilla drop of one clay block.
        assertEquals(4, count(triton.inventory, Items.CLAY_BALL));

        BlockPos station = new BlockPos(-4, 64, -4), chest = station.east();
        host.level.setBlock(station, LuaAI.CHARGING_STATION.get().defaultBlockState(), 3);
        host.level.setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
        // As with the bee, the still-held wand tuned to this frog is reused for the plain click on
        // the station.
        use(wand(), station, false);
        host.tick(20);
        // All 4 clay balls must end up in the chest beside the station.
        assertEquals(4, count((Container) host.level.getBlockEntity(chest), Items.CLAY_BALL), "catch unloaded at the station");
    }

    @Test
    void tritonHuntsAFishInItsPondAndKeepsWhatItDrops() {
        TritonFrogEntity triton = deploy(LuaAI.TRITON_CORE.get(), TritonFrogEntity.class, 0, 0);
        for (int x = 3; x <= 7; x++) for (int z = -2; z <= 2; z++) host.level.setBlock(new BlockPos(x, 63, z), Blocks.WATER.defaultBlockState(), 3);
        net.minecraft.world.entity.animal.Cod cod = net.minecraft.world.entity.EntityType.COD.create(host.level);
        // Placed at y 63.2, inside the one-deep water layer at y 63.
        cod.moveTo(5.5, 63.2, 0.5);
        host.level.addFreshEntity(cod);
        area(triton, new BlockPos(2, 63, -2), new BlockPos(7, 63, 2));

        // The fish must die within 10 seconds.
        assertTrue(tickUntil(() -> !cod.isAlive(), 200), "the fish hunted down");
        // The drop must reach the backpack within a further second, and exactly one cod is
        // expected.
        assertTrue(tickUntil(() -> count(triton.inventory, Items.COD) == 1, 20), "its drop taken into the backpack");
    }

    @Test
    void tritonTakesAFloatingStackWithoutDuplicatingIt() {
        TritonFrogEntity triton = deploy(LuaAI.TRITON_CORE.get(), TritonFrogEntity.class, 0, 0);
        triton.inventory.setItem(2, new ItemStack(LuaAI.LUA_BATTERY.get()));
        // The frog is made to stand rather than sit before the stack appears.
        triton.setOrderedToSit(false);
        ItemEntity floating = new ItemEntity(host.level, 3.5, 64, 0.5, new ItemStack(Items.PRISMARINE_SHARD, 16));
        // A pickup delay of 200 ticks outlasts the 8-tick run, so the player does not collect the
        // stack.
        floating.setPickUpDelay(200);
        host.level.addFreshEntity(floating);
        host.tick(8);
        // All 16 shards must be in the backpack after 8 ticks.
        assertEquals(16, count(triton.inventory, Items.PRISMARINE_SHARD));
        // The box covers the whole floor, and only live item entities count, so a stack that was
        // picked up but left behind as a copy would show here.
        assertTrue(host.level.getEntitiesOfClass(ItemEntity.class, new AABB(-20, 50, -20, 20, 80, 20), ItemEntity::isAlive).isEmpty(), "no copy left on the ground");
    }

    @Test
    void sylvanFellsAWholeTreeAndReplantsASapling() {
        SylvanParrotEntity sylvan = deploy(LuaAI.SYLVAN_CORE.get(), SylvanParrotEntity.class, 0, 0);
        // Two oak saplings in slot 6 are there for the replant.
        sylvan.inventory.setItem(6, new ItemStack(Items.OAK_SAPLING, 2));
        BlockPos base = new BlockPos(4, 64, 4);
        // Five logs from y 64 to 68.
        for (int y = 0; y < 5; y++) host.level.setBlock(base.above(y), Blocks.OAK_LOG.defaultBlockState(), 3);
        // Eight leaves ring the top log at y 68, leaving out its own position; one more leaf sits
        // on top at y 69.
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++)
            if (x != 0 || z != 0) host.level.setBlock(base.offset(x, 4, z), Blocks.OAK_LEAVES.defaultBlockState(), 3);
        host.level.setBlock(base.above(5), Blocks.OAK_LEAVES.defaultBlockState(), 3);
        area(sylvan, new BlockPos(2, 63, 2), new BlockPos(6, 63, 6));

        assertTrue(tickUntil(() -> !host.level.getBlockState(base.above()).is(Blocks.OAK_LOG), 300), "tree felled");
        // Exactly 5 logs means every log of the trunk was taken, with none lost and none counted
        // twice.
        assertEquals(5, count(sylvan.inventory, Items.OAK_LOG), "every log of the tree in the backpack");
        // Offsets 1 to 5 cover the four upper logs and the top leaf.
        for (int y = 1; y < 6; y++) assertTrue(host.level.getBlockState(base.above(y)).isAir(), "tree gone at +" + y);
        // The trunk's base block at y 64 must now hold a sapling.
        assertTrue(host.level.getBlockState(base).is(Blocks.OAK_SAPLING), "sapling replanted at the trunk");
    }

    @Test
    void sylvanPicksRipeBerriesThenClearsLooseLeaves() {
        SylvanParrotEntity sylvan = deploy(LuaAI.SYLVAN_CORE.get(), SylvanParrotEntity.class, 0, 0);
        // setReplantarMudas is set to false before the bush and leaves are placed.
        sylvan.setReplantarMudas(false);
        BlockPos bush = new BlockPos(3, 64, 4), leaf = new BlockPos(5, 66, 5);
        // The bush starts at age 3.
        host.level.setBlock(bush, Blocks.SWEET_BERRY_BUSH.defaultBlockState().setValue(SweetBerryBushBlock.AGE, 3), 3);
        // Two oak leaves at (5, 66, 5) and (6, 66, 5), with no log anywhere near them.
        for (int x = 0; x < 2; x++) host.level.setBlock(leaf.east(x), Blocks.OAK_LEAVES.defaultBlockState(), 3);
        area(sylvan, new BlockPos(2, 63, 2), new BlockPos(6, 63, 6));

        // At least 2 berries must be picked.
        assertTrue(tickUntil(() -> count(sylvan.inventory, Items.SWEET_BERRIES) >= 2, 300), "berries picked into the backpack");
        // After the picking the bush must be at age 1, not broken.
        assertEquals(1, host.level.getBlockState(bush).getValue(SweetBerryBushBlock.AGE), "the bush kept to grow again");
        assertTrue(tickUntil(() -> host.level.getBlockState(leaf).isAir() && host.level.getBlockState(leaf.east()).isAir(), 300), "leaves with no trunk cleared");
    }

    @Test
    void filterInSlot26DecidesWhatThePetKeeps() {
        SylvanParrotEntity sylvan = deploy(LuaAI.SYLVAN_CORE.get(), SylvanParrotEntity.class, 0, 0);
        ItemStack filter = new ItemStack(LuaAI.UNIVERSAL_FILTER.get());
        host.player.setItemInHand(InteractionHand.MAIN_HAND, filter);
        filter.use(host.level, host.player, InteractionHand.MAIN_HAND);
        host.player.containerMenu.setCarried(new ItemStack(Items.OAK_SAPLING));
        host.player.containerMenu.clicked(0, 0, ClickType.PICKUP, host.player);
        host.player.containerMenu.setCarried(ItemStack.EMPTY);
        sylvan.inventory.setItem(SylvanParrotEntity.SLOT_FILTRO, filter.copy());
        BlockPos base = new BlockPos(4, 64, 4);
        // A three-log trunk, with no leaves.
        for (int y = 0; y < 3; y++) host.level.setBlock(base.above(y), Blocks.OAK_LOG.defaultBlockState(), 3);
        area(sylvan, new BlockPos(2, 63, 2), new BlockPos(6, 63, 6));

        // Runs a fixed 15 seconds, which is enough time to fell the tree if logs were allowed.
        host.tick(300);
        // The top log is still standing, and no logs reach the backpack.
        assertTrue(host.level.getBlockState(base.above(2)).is(Blocks.OAK_LOG), "logs are not on the whitelist: left standing");
        assertEquals(0, count(sylvan.inventory, Items.OAK_LOG));
    }

    /**
     * Checks the condition before each tick and stops as soon as it holds. The result is the final
     * check, so a condition that first holds on the last tick still passes. With max 0 it only
     * checks once.
     */
    private boolean tickUntil(java.util.function.BooleanSupplier done, int max) {
        for (int i = 0; i < max && !done.getAsBoolean(); i++) host.tick(1);
        return done.getAsBoolean();
    }

    // --- the player's hands ---

    private <T extends AbstractCyberPet> T deploy(Item core, Class<T> type, int x, int z) {
        // The core is used without shift on the floor block two blocks south of (x, z).
        use(new ItemStack(core), new BlockPos(x, 63, z + 2), false);
        // Takes the first pet of this type in a 60 by 50 by 60 box around the origin, so each test
        // expects only one of each type.
        T pet = host.level.getEntitiesOfClass(type, new AABB(-30, 40, -30, 30, 90, 30)).get(0);
        // Slot 2 holds the battery.
        pet.inventory.setItem(2, new ItemStack(LuaAI.LUA_BATTERY.get()));
        return pet;
    }

    private ItemStack wand() {
        // After use() or interact() the wand stays in the main hand, so later calls reuse it and
        // keep the pet it is tuned to.
        ItemStack wand = host.player.getMainHandItem();
        return wand.is(LuaAI.COMMAND_WAND.get()) ? wand : new ItemStack(LuaAI.COMMAND_WAND.get());
    }

    /** The wand picks the pet, then Shift+clicks two corners on the ground. */
    private void area(AbstractCyberPet pet, BlockPos a, BlockPos b) {
        // The wand is first tuned to the pet, and then the two shift-clicks give the corners in
        // order a, then b.
        ItemStack wand = wand();
        interact(pet, wand);
        use(wand, a, true);
        use(wand, b, true);
    }

    private void use(ItemStack stack, BlockPos pos, boolean shift) {
        host.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        host.player.setShiftKeyDown(shift);
        // The hit is on the top face at the block's centre, as if the player looked straight down
        // at it.
        stack.useOn(new UseOnContext(host.player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
        // Shift is released straight away, so the next action is a plain click.
        host.player.setShiftKeyDown(false);
    }

    private void interact(AbstractCyberPet pet, ItemStack stack) {
        host.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // When the pet's own interact does not consume the action, the item's interactLivingEntity
        // gets the click instead.
        if (!pet.interact(host.player, InteractionHand.MAIN_HAND).consumesAction()) stack.interactLivingEntity(host.player, pet, InteractionHand.MAIN_HAND);
    }

    private BlockPos chestAt(int x, int z) {
        // Placed on top of the y 63 floor.
        BlockPos pos = new BlockPos(x, 64, z);
        host.level.setBlock(pos, Blocks.CHEST.defaultBlockState(), 3);
        return pos;
    }

    private static int count(Container container, Item item) {
        int n = 0;
        // Adds the count of every matching stack, so an item spread over several slots is counted
        // in full.
        for (int i = 0; i < container.getContainerSize(); i++) if (container.getItem(i).is(item)) n += container.getItem(i).getCount();
        return n;
    }
}
