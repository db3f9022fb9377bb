/*
 * Puts Geo, Cipher, Volt and Hunter to work and checks that each pet renderer builds, poses its
 * model and finds its texture. Unlike WorkersTest, deploy here uses the core on (x, 63, z) itself
 * and finds the pet within a block of (x, 64, z). wand() also makes a new wand on every call and
 * tunes it through the player's interactOn before the shift-clicks. dock places a charging station
 * and binds it with a plain wand click. chest places a chest at y 64 and fills its first slots in
 * order.
 */
package net.prirevan.jo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** J21-J25: Geo, Cipher, Volt and Hunter at work, deployed and set up as a player does; the pets' renderers. */
class WorkersTwoTest {
    /**
     * JUnit builds a new instance per test method by default, so each test gets a fresh world.
     */
    private final TestHost host = new TestHost();

    private void useOn(ItemStack stack, BlockPos pos) {
        host.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit is on the top face at the block's centre; the shift state is whatever the caller
        // left.
        stack.useOn(new UseOnContext(host.player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
    }

    /** The core used on the floor at (x, 63, z), then a charged battery in the pet's battery slot. */
    private <T extends AbstractCyberPet> T deploy(Item core, Class<T> type, int x, int z) {
        useOn(new ItemStack(core), new BlockPos(x, 63, z));
        // inflate(1) makes a 3 by 3 by 3 search box around the block just above the used floor
        // block.
        T pet = host.level.getEntitiesOfClass(type, new AABB(new BlockPos(x, 64, z)).inflate(1), e -> true).get(0);
        pet.inventory.setItem(2, new ItemStack(LuaAI.LUA_BATTERY.get()));
        return pet;
    }

    /** The wand tunes to the pet with a click on it, then Shift+Clicks each block in turn. */
    private void wand(AbstractCyberPet pet, BlockPos... shiftClicks) {
        // A new wand on every call, so no tuning from an earlier call is carried over.
        ItemStack wand = new ItemStack(LuaAI.COMMAND_WAND.get());
        host.player.setItemInHand(InteractionHand.MAIN_HAND, wand);
        // The click on the pet goes through the player's interaction, the same route as a real
        // right-click.
        host.player.interactOn(pet, InteractionHand.MAIN_HAND);
        host.player.setShiftKeyDown(true);
        // Clicks happen in argument order; the tests put a chest or station first and then the
        // area corners.
        for (BlockPos pos : shiftClicks) useOn(wand, pos);
        host.player.setShiftKeyDown(false);
        // The hand is emptied so that a later interactOn, such as the shoulder click in the Volt
        // test, is made bare-handed.
        host.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    /** A charging station placed, then a plain wand click on it makes it the pet's base. */
    private void dock(AbstractCyberPet pet, BlockPos station) {
        host.level.setBlock(station, LuaAI.CHARGING_STATION.get().defaultBlockState(), 3);
        ItemStack wand = new ItemStack(LuaAI.COMMAND_WAND.get());
        host.player.setItemInHand(InteractionHand.MAIN_HAND, wand);
        // Tunes the new wand to the pet before the station click.
        host.player.interactOn(pet, InteractionHand.MAIN_HAND);
        // Shift is off here, left that way by wand(), so this counts as a plain click.
        useOn(wand, station);
    }

    private Container chest(int x, int z, ItemStack... contents) {
        BlockPos pos = new BlockPos(x, 64, z);
        host.level.setBlock(pos, Blocks.CHEST.defaultBlockState(), 3);
        Container chest = (Container) host.level.getBlockEntity(pos);
        // contents[i] goes into slot i, starting at slot 0.
        for (int i = 0; i < contents.length; i++) chest.setItem(i, contents[i]);
        return chest;
    }

    private static int count(Container c, Item item) {
        int n = 0;
        for (int i = 0; i < c.getContainerSize(); i++) if (c.getItem(i).is(item)) n += c.getItem(i).getCount();
        return n;
    }

    @Test
    void geoMinesOresWithFortuneOrSilkTouchAndLeavesCobblestone() {
        GeoArmadilloEntity geo = deploy(LuaAI.GEO_CORE.get(), GeoArmadilloEntity.class, 5, 5);
        // Slot 3 holds the visor.
        geo.inventory.setItem(3, new ItemStack(LuaAI.LUA_NETHERITE_VISOR.get())); // fortune III
        // Eight diamond ores replace the floor at x 3 to 10 on row z 8.
        for (int x = 3; x <= 10; x++) host.level.setBlock(new BlockPos(x, 63, 8), Blocks.DIAMOND_ORE.defaultBlockState(), 3);
        // The area from (2, 63, 2) to (10, 63, 10) covers the whole row of ores.
        wand(geo, new BlockPos(2, 63, 2), new BlockPos(10, 63, 10));
        host.tick(400);
        int diamonds = count(geo.inventory, Items.DIAMOND);
        // Eight ores dropping one diamond each would give exactly 8, so more than 8 shows the
        // extra drops.
        assertTrue(diamonds > 8, "fortune multiplies the 8 ores' diamonds: " + diamonds);
        // A mined ore is replaced with cobblestone rather than left as a hole.
        assertEquals(Blocks.COBBLESTONE, host.level.getBlockState(new BlockPos(7, 63, 8)).getBlock());

        // After alternarToqueSuave, the iron ore below is expected to come back whole, as the ore
        // block.
        geo.alternarToqueSuave();
        host.level.setBlock(new BlockPos(4, 63, 4), Blocks.IRON_ORE.defaultBlockState(), 3);
        // The area is sent again with a new wand.
        wand(geo, new BlockPos(2, 63, 2), new BlockPos(10, 63, 10));
        host.tick(200);
        assertEquals(1, count(geo.inventory, Items.IRON_ORE), "silk touch keeps the ore block");
        assertEquals(Blocks.COBBLESTONE, host.level.getBlockState(new BlockPos(4, 63, 4)).getBlock());

        // The chest is at (-3, 64, -4), one block east of the station set next.
        Container out = chest(-3, -4);
        dock(geo, new BlockPos(-4, 64, -4)); // the chest is east of the station
        host.tick(20);
        // Every diamond counted earlier has to reach the chest.
        assertEquals(diamonds, count(out, Items.DIAMOND), "unloaded at its station into the chest beside it");
        assertEquals(1, count(out, Items.IRON_ORE));
        assertEquals(0, count(geo.inventory, Items.DIAMOND) + count(geo.inventory, Items.IRON_ORE));
    }

    @Test
    void cipherSortsTheInputChestIntoChestsHoldingTheSameKind() {
        CipherCatEntity cipher = deploy(LuaAI.CIPHER_CORE.get(), CipherCatEntity.class, 0, 3);
        // Input chest: 10 iron and 5 gold. Each target chest starts with one item of its kind.
        Container input = chest(3, 3, new ItemStack(Items.IRON_INGOT, 10), new ItemStack(Items.GOLD_INGOT, 5));
        Container irons = chest(6, 0, new ItemStack(Items.IRON_INGOT));
        Container golds = chest(6, 6, new ItemStack(Items.GOLD_INGOT));
        // The input chest is clicked first, followed by the two target chests.
        wand(cipher, new BlockPos(3, 64, 3), new BlockPos(6, 64, 0), new BlockPos(6, 64, 6));
        host.tick(400);
        assertTrue(input.isEmpty());
        // 1 + 10 = 11 iron.
        assertEquals(11, count(irons, Items.IRON_INGOT));
        // 1 + 5 = 6 gold.
        assertEquals(6, count(golds, Items.GOLD_INGOT));
        assertEquals(0, count(irons, Items.GOLD_INGOT) + count(golds, Items.IRON_INGOT));
    }

    @Test
    void voltCarriesEnergyToMachinesAndChargesTheOwnerFromTheShoulder() {
        VoltRabbitEntity volt = deploy(LuaAI.VOLT_CORE.get(), VoltRabbitEntity.class, 0, 3);
        BlockPos source = new BlockPos(4, 64, 0), machine = new BlockPos(4, 64, 6);
        host.level.setBlock(source, LuaAI.CHARGING_STATION.get().defaultBlockState(), 3);
        host.level.setBlock(machine, LuaAI.PET_REPAIR_STATION.get().defaultBlockState(), 3);
        ((ChargingStationBlockEntity) host.level.getBlockEntity(source)).setEnergiaArmazenada(25_000); // 15,000 above the station's reserve
        wand(volt, source, machine);
        host.tick(300);
        int delivered = ((PetRepairStationBlockEntity) host.level.getBlockEntity(machine)).getEnergyStorage().getEnergyStored();
        assertTrue(delivered > 0);
        // Whatever left the station is either in the machine or still in the rabbit's buffer:
        // their sum must be exactly 15,000.
        assertEquals(15_000, delivered + volt.getBufferEnergia(), "all taken from the source is in the machine or still carried");
        // The source is drained down to its 10,000 reserve and no further.
        assertEquals(10_000, ((ChargingStationBlockEntity) host.level.getBlockEntity(source)).getEnergiaArmazenada());

        ItemStack ownersBattery = new ItemStack(LuaAI.LUA_BATTERY.get());
        // The owner's battery starts at charge 0 in hotbar slot 5.
        LuaBatteryItem.setCarga(ownersBattery, 0);
        host.player.getInventory().setItem(5, ownersBattery);
        // A 50,000 buffer is more than enough to fill the battery.
        volt.setBufferEnergia(50_000);
        // A bare-handed click on the rabbit puts it on the player's shoulder.
        host.player.interactOn(volt, InteractionHand.MAIN_HAND);
        assertTrue(volt.isNoOmbro());
        // A charge equal to the battery's max damage means full.
        assertEquals(ownersBattery.getMaxDamage(), LuaBatteryItem.getCarga(ownersBattery));
    }

    @Test
    void hunterCullsSurplusBreedsWithChestFoodAndAttacksMonsters() {
        HunterFoxEntity hunter = deploy(LuaAI.HUNTER_CORE.get(), HunterFoxEntity.class, 0, 3);
        // setAbateAtivado is set to true before the herd spawns.
        hunter.setAbateAtivado(true);
        Container feed = chest(-3, 3, new ItemStack(Items.WHEAT, 32));
        // Six cows spawn along z 14, at x 2 to 7.
        for (int i = 0; i < 6; i++) spawn(EntityType.COW, 2 + i, 14);
        // The zombie spawns close to the hunter, inside the area.
        Zombie zombie = spawn(EntityType.ZOMBIE, 4, 4);
        // The area leaves room around the herd: a bite knocks a cow a few blocks, and outside the area it is no prey.
        wand(hunter, new BlockPos(-3, 64, 3), new BlockPos(-8, 63, 6), new BlockPos(17, 63, 22));
        // Runs a fixed 45 seconds.
        host.tick(900);
        assertTrue(!zombie.isAlive(), "the monster was attacked to death");
        // Every live cow in the world, wherever knockback sent it.
        List<Cow> cows = host.level.getEntitiesOfClass(Cow.class, new AABB(-1000, -1000, -1000, 1000, 1000, 1000), Entity::isAlive);
        assertEquals(HunterFoxEntity.LIMITE_REPRODUTORES, cows.stream().filter(c -> !c.isBaby()).count(), "the surplus adults are culled down to the breeding stock");
        assertTrue(cows.stream().anyMatch(Cow::isBaby), "cows fed from the chest bred");
        assertTrue(count(feed, Items.WHEAT) < 32);
        assertTrue(count(hunter.inventory, Items.BEEF) > 0, "the culled cows' beef collected");
        // Checks the floor around the herd for any live item entities.
        assertTrue(host.level.getEntitiesOfClass(net.minecraft.world.entity.item.ItemEntity.class, new AABB(-20, 60, -20, 20, 70, 20), Entity::isAlive).isEmpty(), "no loot left on the ground");
    }

    @Test
    void hunterWhoseBaseLiesInsideItsPastureStillBreedsTheHerd() {
        HunterFoxEntity hunter = deploy(LuaAI.HUNTER_CORE.get(), HunterFoxEntity.class, 0, 3);
        chest(-3, 3, new ItemStack(Items.WHEAT, 16));
        // Two adult cows, which is enough for one pair.
        spawn(EntityType.COW, 3, 7);
        spawn(EntityType.COW, 5, 7);
        wand(hunter, new BlockPos(-3, 64, 3), new BlockPos(-6, 63, 0), new BlockPos(9, 63, 10));
        host.tick(900);
        assertTrue(host.level.getEntitiesOfClass(Cow.class, new AABB(-1000, -1000, -1000, 1000, 1000, 1000), Cow::isBaby).size() > 0, "the hunter never picks itself as the animal to breed");
    }

    @Test
    void hunterPutsFoodItsBackpackCannotTakeBackInTheChest() {
        HunterFoxEntity hunter = deploy(LuaAI.HUNTER_CORE.get(), HunterFoxEntity.class, 0, 3);
        // Slots 6 to 10 each get 63 cobblestone, leaving room for only one more cobblestone per
        // slot.
        for (int slot = 6; slot < 11; slot++) hunter.inventory.setItem(slot, new ItemStack(Items.COBBLESTONE, 63));
        Container feed = chest(-3, 3, new ItemStack(Items.WHEAT, 10));
        spawn(EntityType.COW, 3, 8);
        wand(hunter, new BlockPos(-3, 64, 3), new BlockPos(0, 63, 6), new BlockPos(9, 63, 10));
        host.tick(200);
        // After 10 seconds the chest still holds all 10 wheat.
        assertEquals(10, count(feed, Items.WHEAT));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void everyPetRendererBuildsItsModelAndPosesItFromTheEntity() {
        // Builds every registered renderer from a bare context.
        var renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context());
        List<EntityType<?>> pets = List.of(LuaAI.LUA_BAT.get(), LuaAI.FLORA_BEE.get(), LuaAI.NEXUS_ALLAY.get(), LuaAI.TRITON_FROG.get(),
                LuaAI.SYLVAN_PARROT.get(), LuaAI.GEO_ARMADILLO.get(), LuaAI.CIPHER_CAT.get(), LuaAI.VOLT_RABBIT.get(), LuaAI.HUNTER_FOX.get());
        // Each of the nine pet types is created, added to the level, rendered once, and then must
        // have its texture file on the classpath under /assets/namespace/path.
        for (EntityType<?> type : pets) {
            Entity pet = type.create(host.level);
            host.level.addFreshEntity(pet);
            LivingEntityRenderer<?, ?> renderer = (LivingEntityRenderer<?, ?>) renderers.get(type);
            render(renderer, pet);
            var texture = ((EntityRenderer) renderer).getTextureLocation(pet);
            assertNotNull(WorkersTwoTest.class.getResource("/assets/" + texture.getNamespace() + "/" + texture.getPath()), type.toString());
        }
        // Finds the Sylvan added in the loop; created pets were never moved, so they sit near the
        // origin.
        SylvanParrotEntity sylvan = host.level.getEntitiesOfClass(SylvanParrotEntity.class, new AABB(-5, -100, -5, 5, 100, 5), e -> true).get(0);
        LivingEntityRenderer<?, ?> renderer = (LivingEntityRenderer<?, ?>) renderers.get(LuaAI.SYLVAN_PARROT.get());
        // The wing is read from the model's root, where render has posed it.
        ModelPart wing = ((HierarchicalModel<?>) renderer.getModel()).root().getChild("left_wing");
        render(renderer, sylvan);
        // The wing's angle after a render with no battery.
        float perched = wing.zRot;
        // A battery in slot 2 powers the Sylvan, so the next render should pose the wing
        // differently.
        sylvan.inventory.setItem(2, new ItemStack(LuaAI.LUA_BATTERY.get()));
        render(renderer, sylvan);
        assertNotEquals(perched, wing.zRot, "a powered Sylvan flies and beats its wings");
        CipherCatEntity cat = spawn(LuaAI.CIPHER_CAT.get(), 0, 5);
        // The cat walks east from (0.5, 64, 5.5) toward x 8.5 for 10 ticks before it is rendered.
        cat.getNavigation().moveTo(8.5, 64, 5.5, 1.0);
        host.tick(10);
        renderer = (LivingEntityRenderer<?, ?>) renderers.get(LuaAI.CIPHER_CAT.get());
        render(renderer, cat);
        // A leg angle other than zero shows the walk animation was applied from the cat's
        // movement.
        assertNotEquals(0.0F, ((HierarchicalModel<?>) renderer.getModel()).root().getChild("right_hind_leg").xRot, "a cat that walked swings its legs");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void render(EntityRenderer renderer, Entity pet) {
        // Renders at yaw 0 and partial tick 0, with a new pose stack and a null buffer source.
        renderer.render(pet, 0.0F, 0.0F, new com.mojang.blaze3d.vertex.PoseStack(), null, 0xF000F0);
    }

    private <T extends Entity> T spawn(EntityType<T> type, int x, int z) {
        T e = type.create(host.level);
        // Centred on block (x, z) and standing on the grass floor at y 64.
        e.moveTo(x + 0.5, 64, z + 0.5);
        host.level.addFreshEntity(e);
        return e;
    }
}
