/*
 * Drives the mod's chat commands the way a player would and checks what each command changes. Each
 * test builds a small world around the player with host.level.setBlock and summons pets by using
 * their core items on the floor. It then sends chat lines with host.chat and advances game ticks
 * with tickUntil. Finally it asserts on pet flags, player inventory, chest contents and the chat
 * and action-bar messages the player received. The helpers hold items, use them on blocks and
 * shift-move stacks in menus, so each command runs through the same item and menu code a player
 * triggers. The two muting flags outlive a test and are reset after every one.
 */
package net.prirevan.jo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;

/** J07-J10: chat commands for the squad, one pet, Lua's logistics and Lua's talk, and how chat lines are read. */
class ChatCommandsTest {
    /**
     * JUnit Jupiter makes a new instance of the class for each test method by default, so every
     * test starts with its own host and world.
     */
    private final TestHost host = new TestHost();

    /**
     * SILENCIADO_GLOBAL is static and SILENCIAR_PETS is a config value, so neither belongs to one
     * test instance. Clearing both here keeps a "silenciar pets" in one test from muting the squad
     * in the next.
     */
    @AfterEach
    void restore() {
        AbstractCyberPet.SILENCIADO_GLOBAL = false;
        Config.SILENCIAR_PETS.set(false);
    }

    // ---------- J07 ----------

    /** J07: "desmutar pets" unmutes. */
    @Test
    void silenciarThenDesmutarPets() {
        host.chat("silenciar pets");
        // Muting must set both the static flag and the config value; with && the check fails if
        // either stays false.
        assertTrue(AbstractCyberPet.SILENCIADO_GLOBAL && Config.SILENCIAR_PETS.get());
        host.chat("todos pra base");
        // The squad command still runs while muted, but no message may reach the action bar.
        assertTrue(host.player.receivedActionBar.isEmpty(), "a muted squad says nothing");

        host.chat("desmutar pets");
        // After unmuting, || fails if either flag is still set.
        assertFalse(AbstractCyberPet.SILENCIADO_GLOBAL || Config.SILENCIAR_PETS.get());
        assertTrue(host.lastChat().contains("ATIVADOS"), host.lastChat());
        host.chat("todos pra base");
        // No pets exist in this test, so the reply is the no-worker-pet message, which shows only
        // once muting is off.
        assertTrue(actionBar().contains("Nenhum pet trabalhador"), actionBar());
    }

    @Test
    void squadGoesToBaseBackToWorkAndIntoCores() {
        // The charging station sits 8 blocks south of the player; it is the base the squad flies
        // to.
        BlockPos station = new BlockPos(0, 64, 8);
        host.level.setBlock(station, LuaAI.CHARGING_STATION.get().defaultBlockState(), 3);
        GeoArmadilloEntity geo = summon(LuaAI.GEO_CORE.get(), 4, 0, GeoArmadilloEntity.class);
        FloraBeeEntity flora = summon(LuaAI.FLORA_CORE.get(), -4, 0, FloraBeeEntity.class);
        // summon uses the core on the block under (x, z), so a stone floor is set at x = 120 and
        // the player teleports there first. The player then returns to the origin, which leaves
        // Nexus about 120 blocks away.
        host.level.setBlock(new BlockPos(120, 63, 0), Blocks.STONE.defaultBlockState(), 3);
        host.player.teleportTo(120.5, 64, 0.5);
        NexusAllayEntity farAway = summon(LuaAI.NEXUS_CORE.get(), 120, 0, NexusAllayEntity.class);
        host.player.teleportTo(0.5, 64, 0.5);

        host.chat("todos pra base");
        // Only Geo and Flora are counted; the distant Nexus is not.
        assertTrue(host.lastChat().contains("2 pets pararam de trabalhar"), host.lastChat());
        assertTrue(geo.isDescansoManual() && geo.isIndoParaEstacao() && flora.isIndoParaEstacao());
        // tickUntil returns silently after 300 ticks, so this step waits for both pets to anchor
        // but does not fail on its own.
        tickUntil(300, () -> geo.isAncorada() && flora.isAncorada());

        host.chat("todos ao trabalho");
        assertTrue(host.lastChat().contains("2 pets retomaram o trabalho"), host.lastChat());
        // Returning to work must clear manual rest and anchoring on both pets.
        assertFalse(geo.isDescansoManual() || geo.isAncorada() || flora.isAncorada());

        host.chat("recolher todos");
        assertTrue(host.lastChat().contains("2 pets recolhidos"), host.lastChat());
        assertTrue(geo.isRemoved() && flora.isRemoved() && !farAway.isRemoved(), "only pets within 96 blocks");
        // Each recalled pet becomes its core item in the player's inventory, carrying its data
        // under a tag of its own kind.
        assertTrue(savedCore(LuaAI.GEO_CORE.get(), "GeoData") && savedCore(LuaAI.FLORA_CORE.get(), "FloraData"));
    }

    // ---------- J08 ----------

    @Test
    void onePetByName() {
        BlockPos station = new BlockPos(0, 64, 8);
        host.level.setBlock(station, LuaAI.CHARGING_STATION.get().defaultBlockState(), 3);
        GeoArmadilloEntity geo = summon(LuaAI.GEO_CORE.get(), 4, 0, GeoArmadilloEntity.class);
        FloraBeeEntity flora = summon(LuaAI.FLORA_CORE.get(), -4, 0, FloraBeeEntity.class);
        // Volt is summoned well away from the player so that the "vem aqui" order has a measurable
        // distance to close.
        VoltRabbitEntity volt = summon(LuaAI.VOLT_CORE.get(), 12, 12, VoltRabbitEntity.class);

        host.chat("geo descansa");
        assertTrue(actionBar().contains("[Geo] Parou de trabalhar"), actionBar());
        // Only Geo is named, so Flora's station flag must stay false; the order is not sent to the
        // whole squad.
        assertTrue(geo.isDescansoManual() && geo.isIndoParaEstacao() && !flora.isIndoParaEstacao());

        // Selecting Flora with the wand and then using the wand on the station anchors her there.
        // That gives a resting pet for the next order to wake by name.
        select(flora);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, wand);
        useOn(station);
        assertTrue(flora.isAncorada());
        host.chat("flora volta a trabalhar");
        assertTrue(actionBar().contains("Retomou o trabalho"), actionBar());
        assertFalse(flora.isAncorada() || flora.isDescansoManual());

        // The distance is taken before the order. The tick loop stops at 3 blocks or after 200
        // ticks, and the assertion needs Volt at least 5 blocks closer than before.
        double before = volt.distanceTo(host.player);
        host.chat("volt vem aqui");
        assertTrue(actionBar().contains("[VOLT] Correndo até você"), actionBar());
        tickUntil(200, () -> volt.distanceTo(host.player) < 3);
        assertTrue(volt.distanceTo(host.player) < before - 5, "Volt comes to the player: " + volt.distanceTo(host.player));
    }

    /** J08 capsule: "vem para o inventario" recalls to the core even with a station near. */
    @Test
    void petVemParaOInventarioGoesToItsCoreNotToBase() {
        // A station is placed within reach, so a recall that wrongly went to base would leave
        // isIndoParaEstacao set.
        host.level.setBlock(new BlockPos(0, 64, 8), LuaAI.CHARGING_STATION.get().defaultBlockState(), 3);
        NexusAllayEntity nexus = summon(LuaAI.NEXUS_CORE.get(), 4, 0, NexusAllayEntity.class);
        GeoArmadilloEntity geo = summon(LuaAI.GEO_CORE.get(), -4, 0, GeoArmadilloEntity.class);

        host.chat("nexus vem para o inventario");
        host.chat("geo vem para o inventario");
        assertTrue(nexus.isRemoved() && geo.isRemoved());
        // The capsule order must leave neither the station flag nor the manual-rest flag set on
        // Geo.
        assertFalse(geo.isIndoParaEstacao() || geo.isDescansoManual());
        assertTrue(savedCore(LuaAI.NEXUS_CORE.get(), "NexusData") && savedCore(LuaAI.GEO_CORE.get(), "GeoData"));
    }

    // ---------- J09 ----------

    @Test
    void luaTrazFetchesFromRegisteredChests() {
        LuaBatEntity lua = luaWithBattery(3, 0);
        // The chest's first three slots hold 64 iron ingots, 20 diamonds and 5 coal.
        BlockPos chest = chest(new BlockPos(-6, 64, 6), new ItemStack(Items.IRON_INGOT, 64), new ItemStack(Items.DIAMOND, 20), new ItemStack(Items.COAL, 5));
        registerChest(lua, chest);

        // Two requests are joined by "e" in one line. The assertions expect "ferro" to resolve to
        // iron ingots and "diamante" to diamonds.
        host.chat("lua traz 64 ferro e 16 diamante");
        assertTrue(lua.isEmMissaoEntrega());
        tickUntil(800, () -> !lua.isEmMissaoEntrega());
        assertEquals(64, count(Items.IRON_INGOT));
        assertEquals(16, count(Items.DIAMOND));
        // 20 − 16 leaves 4 diamonds in the chest, and the coal was never asked for, so all 5
        // remain.
        assertEquals(4, chestCount(chest, Items.DIAMOND));
        assertEquals(5, chestCount(chest, Items.COAL));

        // 99999999999 is larger than Integer.MAX_VALUE, 2147483647. The expected result is the 4
        // remaining diamonds, giving 16 + 4 = 20 in the inventory.
        host.chat("lua traz 99999999999 diamante");
        tickUntil(800, () -> !lua.isEmMissaoEntrega());
        assertEquals(20, count(Items.DIAMOND), "a number past int asks for the most and gets what the chest has");
    }

    /** J09 with the player in another dimension: the copy Lua becomes there carries the mission on and delivers. */
    @Test
    void luaTrazDeliversToThePlayerInAnotherDimension() {
        LuaBatEntity lua = luaWithBattery(3, 0);
        registerChest(lua, chest(new BlockPos(-6, 64, 6), new ItemStack(Items.IRON_INGOT, 10)));
        host.chat("lua status");
        // A Nether level is created on the same server. A stone block at (0, 63, 0) gives the
        // player ground under the arrival point (0.5, 64, 0.5).
        ServerLevel nether = host.server.stubCreateLevel(Level.NETHER);
        nether.setBlock(new BlockPos(0, 63, 0), Blocks.STONE.defaultBlockState(), 3);
        host.player.changeDimension(new DimensionTransition(nether, new Vec3(0.5, 64, 0.5), Vec3.ZERO, 0, 0, DimensionTransition.DO_NOTHING));

        host.chat("lua traz 10 ferro");
        // Allows up to 1200 ticks for the delivery across dimensions and stops as soon as all 10
        // ingots are in the inventory.
        tickUntil(1200, () -> count(Items.IRON_INGOT) == 10);
        assertEquals(10, count(Items.IRON_INGOT));
    }

    @Test
    void luaCraftPlansGathersCraftsAndDelivers() {
        // Coal plus a stick makes 4 torches, and two oak planks make 4 sticks. Since torches need
        // sticks, the plan takes two steps.
        addRecipe("torch", "{\"type\":\"minecraft:crafting_shapeless\",\"ingredients\":[{\"item\":\"minecraft:coal\"},{\"item\":\"minecraft:stick\"}],\"result\":{\"id\":\"minecraft:torch\",\"count\":4}}");
        addRecipe("stick", "{\"type\":\"minecraft:crafting_shapeless\",\"ingredients\":[{\"item\":\"minecraft:oak_planks\"},{\"item\":\"minecraft:oak_planks\"}],\"result\":{\"id\":\"minecraft:stick\",\"count\":4}}");
        // The crafting table gives Lua a place to craft.
        host.level.setBlock(new BlockPos(6, 64, -6), Blocks.CRAFTING_TABLE.defaultBlockState(), 3);
        LuaBatEntity lua = luaWithBattery(3, 0);
        BlockPos chest = chest(new BlockPos(-6, 64, 6), new ItemStack(Items.COAL, 10), new ItemStack(Items.OAK_PLANKS, 5));
        registerChest(lua, chest);

        // 16 torches take 4 crafts of 4, which use 4 coal and 4 sticks. The 4 sticks come from one
        // craft using 2 planks, so the chest keeps 10 − 4 = 6 coal and 5 − 2 = 3 planks.
        host.chat("lua craft 16 tocha");
        assertTrue(chatContains("2 etapas industriais"), "planned sticks then torches");
        tickUntil(1500, () -> !lua.isEmMissaoEntrega());
        assertEquals(16, count(Items.TORCH));
        assertEquals(6, chestCount(chest, Items.COAL), "4 coal used");
        assertEquals(3, chestCount(chest, Items.OAK_PLANKS), "2 planks made the 4 sticks");

        ChestBlockEntity be = (ChestBlockEntity) host.level.getBlockEntity(chest);
        // Stone fills every slot from index 2 on, leaving only the coal and plank stacks in slots
        // 0 and 1. The chest then has no room for leftovers.
        for (int i = 2; i < be.getContainerSize(); i++) be.setItem(i, new ItemStack(Items.STONE, 64));
        host.chat("lua craft 1 tocha");
        tickUntil(1500, () -> !lua.isEmMissaoEntrega());
        // One torch craft yields 4 and one is asked for. The 3 spare torches also reach the
        // player, giving 16 + 4 = 20; one stick craft yields 4, one is used and 3 are handed over.
        assertEquals(20, count(Items.TORCH), "the 3 extra torches fit in no chest and are handed over");
        assertEquals(3, count(Items.STICK));
    }

    /** A recipe whose ingredient cycles back to the target gives way to the next one, here the furnace. */
    @Test
    void luaCraftTriesTheNextRecipeWhenTheFirstCyclesBack() {
        // Three recipes are registered: an iron block crafts into 9 ingots, 9 ingots craft into a
        // block, and raw iron smelts into an ingot. The first crafting route needs a block, and
        // the block needs the target itself, so only the smelting route can be planned.
        addRecipe("iron_ingot_from_block", "{\"type\":\"minecraft:crafting_shapeless\",\"ingredients\":[{\"item\":\"minecraft:iron_block\"}],\"result\":{\"id\":\"minecraft:iron_ingot\",\"count\":9}}");
        addRecipe("iron_block", "{\"type\":\"minecraft:crafting_shapeless\",\"ingredients\":[" + "{\"item\":\"minecraft:iron_ingot\"},".repeat(8) + "{\"item\":\"minecraft:iron_ingot\"}],\"result\":{\"id\":\"minecraft:iron_block\"}}");
        addRecipe("iron_ingot", "{\"type\":\"minecraft:smelting\",\"ingredient\":{\"item\":\"minecraft:raw_iron\"},\"result\":{\"id\":\"minecraft:iron_ingot\"}}");
        // Only a furnace is placed, so the plan can only succeed through the smelting recipe.
        host.level.setBlock(new BlockPos(6, 64, -6), Blocks.FURNACE.defaultBlockState(), 3);
        LuaBatEntity lua = luaWithBattery(3, 0);
        BlockPos chest = chest(new BlockPos(-6, 64, 6), new ItemStack(Items.RAW_IRON, 5));
        registerChest(lua, chest);

        // 3 ingots need 3 smelts of raw iron, a single step, which leaves 5 − 3 = 2 raw iron in
        // the chest.
        host.chat("lua craft 3 iron_ingot");
        assertTrue(chatContains("1 etapas industriais"), host.lastChat());
        tickUntil(1500, () -> !lua.isEmMissaoEntrega());
        assertEquals(3, count(Items.IRON_INGOT));
        assertEquals(2, chestCount(chest, Items.RAW_IRON));
    }

    /** J09 "guarde": the menu stays open while Lua is far away. */
    @Test
    void luaGuardeOpensHerMenuFromAfarThenUnloadsToChests() {
        // Lua is summoned 11 blocks east, and the chest stands beside her rather than beside the
        // player.
        LuaBatEntity lua = luaWithBattery(11, 0);
        BlockPos chest = chest(new BlockPos(11, 64, 4));
        registerChest(lua, chest);

        host.chat("lua guarde esses itens");
        AbstractContainerMenu menu = host.player.containerMenu;
        assertTrue(menu instanceof LuaBatMenu);
        // The cobblestone goes into the player's selected hotbar slot. hotbarSlot then locates
        // that slot inside Lua's menu.
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COBBLESTONE, 16));
        host.tick(1);
        assertTrue(lua.distanceTo(host.player) > 8 && host.player.containerMenu == menu, "still open with Lua far away");
        // quickMoveStack acts as a shift-click and moves the cobblestone into Lua's inventory.
        // Closing the menu afterwards lets her carry the items to the registered chest.
        menu.quickMoveStack(host.player, hotbarSlot(menu));
        host.player.closeContainer();

        tickUntil(400, () -> chestCount(chest, Items.COBBLESTONE) == 16);
        assertEquals(16, chestCount(chest, Items.COBBLESTONE));
        assertTrue(chatContains("Itens recebidos"));
    }

    /** "de"/"x" are stripped only as whole words, so "deepslate" is not read as "epslate". */
    @Test
    void itemNamesStartingWithDeAreKept() {
        LuaBatEntity lua = luaWithBattery(3, 0);
        BlockPos chest = chest(new BlockPos(-6, 64, 6), new ItemStack(Items.DEEPSLATE, 8), new ItemStack(Items.DIAMOND, 8));
        registerChest(lua, chest);

        // "deepslate" starts with "de" and must keep its full name. In "3 de diamante" the word
        // "de" stands alone and must be dropped.
        host.chat("lua traz 2 deepslate e 3 de diamante");
        assertFalse(chatContains("não identificado"), host.lastChat());
        tickUntil(800, () -> !lua.isEmMissaoEntrega());
        assertEquals(2, count(Items.DEEPSLATE));
        assertEquals(3, count(Items.DIAMOND));
    }

    // ---------- J10 ----------

    @Test
    void luaAnswersBiomeRadarManualStatusAndLocalDialogue() {
        // The returned Lua is not kept because only her chat replies are checked.
        luaWithBattery(3, 0);
        // The desert area covers the player at the origin. The jungle starts at x = 480, and a
        // village is placed at z = −300.
        host.level.stubAddBiomeArea(Biomes.DESERT, new BlockPos(-30, -64, -30), new BlockPos(30, 320, 30));
        host.level.stubAddBiomeArea(Biomes.JUNGLE, new BlockPos(480, -64, -20), new BlockPos(520, 320, 20));
        host.level.stubPlaceStructure(ResourceKey.create(Registries.STRUCTURE, ResourceLocation.parse("minecraft:village_plains")),
                new BlockPos(0, 64, -300), TagKey.<Structure>create(Registries.STRUCTURE, ResourceLocation.parse("minecraft:village")));

        host.chat("lua qual bioma estamos?");
        assertTrue(chatContains("bioma: §eDeserto"), host.lastChat());
        host.chat("lua onde fica a vila");
        // The village lies 300 blocks toward negative z, which is north. The reply must name it,
        // give that direction and report 301 blocks.
        assertTrue(chatContains("Estrutura detectada: §eVila") && chatContains("§6Norte") && chatContains("301 blocos"), host.lastChat());
        host.chat("lua onde fica a selva");
        // The jungle starts 480 blocks toward positive x, which is east. The distance is measured
        // to the nearest edge of the area.
        assertTrue(chatContains("Bioma detectado: §eSelva") && chatContains("§6Leste") && chatContains("480 blocos"), host.lastChat());
        host.chat("lua comandos");
        assertTrue(chatContains("MANUAL TÁTICO"));
        host.chat("lua status");
        // A freshly summoned Lua is at full health, 20 of 20.
        assertTrue(host.lastChat().contains("Vida: §f20/20"), host.lastChat());
        host.chat("lua bom dia");
        // Small talk that matches no order gets a line that begins with Lua's tag.
        assertTrue(host.lastChat().startsWith("§b[Lua]§r: ") && host.lastChat().contains("Comandante"), host.lastChat());
    }

    @Test
    void luaFollowsOrders() {
        LuaBatEntity lua = luaWithBattery(3, 0);
        // The zombie stands 6 blocks west of the player, giving "lua ataca" a target to pick up.
        Zombie zombie = EntityType.ZOMBIE.create(host.level);
        zombie.moveTo(-5.5, 64, 0.5, 0, 0);
        host.level.addFreshEntity(zombie);

        host.chat("lua patrulha");
        assertTrue(lua.isEmPatrulha());
        host.chat("lua vem aqui");
        assertTrue(actionBar().contains("Reagrupando"), actionBar());
        host.chat("lua ataca");
        assertEquals(zombie, lua.getTarget());
        host.chat("lua possui");
        assertTrue(lua.isPossuindo());
        host.chat("lua sai dele");
        assertFalse(lua.isPossuindo());
        // Lua is moved about 25 blocks away, and "socorro" must bring her within 3 blocks with no
        // ticks run.
        lua.teleportTo(18.5, 64, 18.5);
        host.chat("lua socorro");
        assertTrue(lua.distanceTo(host.player) < 3, "Lua comes to the rescue: " + lua.distanceTo(host.player));
    }

    @Test
    void luaTakesTheOwnerHomeThenGoesIntoHerCoreAndWithoutOneTheSignalIsWeak() {
        LuaBatEntity lua = luaWithBattery(3, 0);
        // The respawn point is block (10, 63, −10). The player must land at that block's centre
        // one block up, (10.5, 64, −9.5).
        host.player.setRespawnPosition(Level.OVERWORLD, new BlockPos(10, 63, -10), 0, true, false);

        host.chat("lua me leva pra casa");
        assertEquals(new Vec3(10.5, 64, -9.5), host.player.position());
        host.chat("lua entra na capsula");
        assertTrue(lua.isRemoved() && savedCore(LuaAI.LUA_CORE.get(), "LuaData"));

        // Clearing the inventory also removes Lua's saved core, so with neither Lua nor her core
        // present the status reply is the weak-signal message.
        host.player.getInventory().clearContent();
        host.chat("lua status");
        assertTrue(actionBar().contains("Sinal fraco"), actionBar());
    }

    /** "lua descansa" / "lua desce" are orders, not item requests ("de" + "scansa"). */
    @Test
    void luaDescansaAndDesceAreOrdersNotItemRequests() {
        LuaBatEntity lua = luaWithBattery(3, 0);
        host.level.setBlock(new BlockPos(0, 64, 8), LuaAI.CHARGING_STATION.get().defaultBlockState(), 3);

        // "descansa" begins with "de", and the assertions check that it is still read as an order.
        host.chat("lua descansa");
        assertTrue(lua.isIndoParaEstacao());
        assertTrue(actionBar().contains("Voando para a Estação de Carga"), actionBar());
        host.chat("lua desce");
        assertTrue(actionBar().contains("Reagrupando"), actionBar());
        assertFalse(chatContains("Item não identificado") || chatContains("Exemplo de pedido"));
    }

    // ---------- helpers: what the player does ----------

    private final ItemStack wand = new ItemStack(LuaAI.COMMAND_WAND.get());

    /** Uses the pet's core on the floor at (x, 63, z), as the player does, and returns the pet. */
    private <T extends AbstractCyberPet> T summon(Item core, int x, int z, Class<T> type) {
        // The core is used on the top face of block (x, 63, z), and the pet is looked for within
        // one block of (x, 64, z). get(0) throws if nothing spawned there.
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(core));
        useOn(new BlockPos(x, 63, z));
        List<T> found = host.level.getEntitiesOfClass(type, new AABB(new BlockPos(x, 64, z)).inflate(1), e -> true);
        return found.get(0);
    }

    private LuaBatEntity luaWithBattery(int x, int z) {
        // Sneaking while using the battery on Lua opens her menu. The battery is then shift-moved
        // from the hotbar into it, and the menu is closed.
        LuaBatEntity lua = summon(LuaAI.LUA_CORE.get(), x, z, LuaBatEntity.class);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(LuaAI.LUA_BATTERY.get()));
        host.player.setShiftKeyDown(true);
        host.player.interactOn(lua, InteractionHand.MAIN_HAND);
        host.player.setShiftKeyDown(false);
        AbstractContainerMenu menu = host.player.containerMenu;
        menu.quickMoveStack(host.player, hotbarSlot(menu));
        host.player.closeContainer();
        assertTrue(lua.temBateriaAtiva());
        return lua;
    }

    private void select(AbstractCyberPet pet) {
        host.player.setItemInHand(InteractionHand.MAIN_HAND, wand);
        host.player.interactOn(pet, InteractionHand.MAIN_HAND);
    }

    /** Selects Lua with the wand, then shift-clicks the chest, as CommandWandItem registers it. */
    private void registerChest(LuaBatEntity lua, BlockPos chest) {
        select(lua);
        host.player.setShiftKeyDown(true);
        useOn(chest);
        host.player.setShiftKeyDown(false);
        // The newest registered chest must be this position. The hand is emptied afterwards so the
        // wand is not used by later helpers.
        assertEquals(chest, lua.getBausCadastrados().get(lua.getBausCadastrados().size() - 1).pos());
        host.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    private void useOn(BlockPos pos) {
        ItemStack held = host.player.getMainHandItem();
        // ItemStack.useOn is called directly on the top face at the block's centre, without going
        // through the player's game mode.
        held.useOn(new UseOnContext(host.player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
    }

    private int hotbarSlot(AbstractContainerMenu menu) {
        // The player's 9 hotbar slots are taken to be the last slots in the menu's list. For
        // example, a 46-slot menu with hotbar slot 0 selected gives index 46 − 9 + 0 = 37.
        return menu.slots.size() - 9 + host.player.getInventory().selected;
    }

    private BlockPos chest(BlockPos pos, ItemStack... contents) {
        host.level.setBlock(pos, Blocks.CHEST.defaultBlockState(), 3);
        ChestBlockEntity be = (ChestBlockEntity) host.level.getBlockEntity(pos);
        // The given stacks fill the chest from slot 0 in order, and any remaining slots stay as
        // they are.
        for (int i = 0; i < contents.length; i++) be.setItem(i, contents[i]);
        return pos;
    }

    private int chestCount(BlockPos pos, Item item) {
        ChestBlockEntity be = (ChestBlockEntity) host.level.getBlockEntity(pos);
        int n = 0;
        // Every stack of the item in any slot is added up, so the contents can be spread over
        // several slots.
        for (int i = 0; i < be.getContainerSize(); i++) if (be.getItem(i).is(item)) n += be.getItem(i).getCount();
        return n;
    }

    private void addRecipe(String name, String json) {
        // The JSON is parsed and registered with the server's recipe manager under the "test"
        // namespace, next to any recipes already loaded.
        host.server.getRecipeManager().addFromJson(ResourceLocation.fromNamespaceAndPath("test", name), JsonParser.parseString(json).getAsJsonObject());
    }

    private int count(Item item) {
        return host.player.getInventory().countItem(item);
    }

    private boolean savedCore(Item core, String tag) {
        for (ItemStack s : host.player.getInventory().items) {
            // This passes if any core stack of that item carries custom data containing the named
            // tag; other stacks are ignored.
            if (s.is(core) && s.get(DataComponents.CUSTOM_DATA) != null && s.get(DataComponents.CUSTOM_DATA).copyTag().contains(tag)) return true;
        }
        return false;
    }

    private boolean chatContains(String text) {
        // It searches every chat line received so far, not just the last one, so earlier replies
        // still match.
        return host.player.receivedChat.stream().map(Component::getString).anyMatch(s -> s.contains(text));
    }

    private String actionBar() {
        List<Component> bar = host.player.receivedActionBar;
        // Returns the newest action-bar message, or "" if none was ever sent, so contains checks
        // never meet null.
        return bar.isEmpty() ? "" : bar.get(bar.size() - 1).getString();
    }

    private void tickUntil(int max, BooleanSupplier done) {
        // The condition is checked before every tick. After max ticks the loop just returns, so
        // the callers must assert the outcome themselves.
        for (int i = 0; i < max && !done.getAsBoolean(); i++) host.tick(1);
    }
}
