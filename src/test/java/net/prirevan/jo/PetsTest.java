/*
 * Drives the pets through the same inputs a player uses: items used on blocks, clicks on entities,
 * menu clicks, screen clicks and chat commands. The helpers hold an item, use it on a block or
 * click an entity with optional sneaking, summon a pet from its core, and fit a battery. Each test
 * builds a fresh TestHost, advances the world with h.tick, and reads the results from entity
 * getters, saved NBT, tooltips and the text drawn on screen. Config.NOME_PET and the sneak flag
 * are shared state, so restore puts them back after every test.
 */
package net.prirevan.jo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J12-J16: the command wand, cores, pet menus, upkeep and Lua, played through a player's clicks. */
class PetsTest {
    /**
     * Assigned at the start of each test; it stays null if a test fails before creating its host.
     */
    private TestHost h;

    /**
     * Runs after every test, even a failed one, so a renamed pet or a stuck sneak flag cannot leak
     * into the next test.
     */
    @AfterEach
    void restore() {
        Config.NOME_PET.set("Lua");
        // JUnit makes a new instance for each test, so h is null if the test ended before creating
        // its host.
        if (h != null) h.player.setShiftKeyDown(false);
    }

    private ItemStack hold(Item item) {
        ItemStack stack = new ItemStack(item);
        // Replaces whatever is in the main hand and returns that same stack, so a caller can later
        // read doses or tooltips from it.
        h.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /**
     * Goes through the player's game mode, as a real right-click on the block would. The hit is on
     * the top face, aimed at the block's centre.
     */
    private void useOn(BlockPos pos, boolean shift) {
        h.player.setShiftKeyDown(shift);
        h.player.gameMode.useItemOn(h.player, h.level, h.player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        // The sneak flag is always cleared afterwards, so a shift-use never turns the next action
        // into a shift action.
        h.player.setShiftKeyDown(false);
    }

    /**
     * Uses the entity with the main hand; the sneak flag decides which branch of the pet's
     * interaction runs, and it is cleared at the end.
     */
    private void click(Entity e, boolean shift) {
        h.player.setShiftKeyDown(shift);
        h.player.interactOn(e, InteractionHand.MAIN_HAND);
        h.player.setShiftKeyDown(false);
    }

    /** Uses the core on the grass at (x, 63, z): the pet appears on top. */
    private <T extends AbstractCyberPet> T summon(Item core, int x, int z, Class<T> type) {
        hold(core);
        useOn(new BlockPos(x, 63, z), false);
        // Searches 64 blocks around the player and expects exactly one pet of this class. A second
        // summon of the same type would fail here, so each test summons each type only once.
        List<T> pets = h.level.getEntitiesOfClass(type, h.player.getBoundingBox().inflate(64), e -> true);
        assertEquals(1, pets.size(), type.getSimpleName() + " summoned");
        return pets.get(0);
    }

    private void charge(AbstractCyberPet pet) {
        // Slot 2 of the pet inventory is the battery slot; the menu test below confirms that a
        // quick-moved battery lands there.
        pet.inventory.setItem(2, new ItemStack(LuaAI.LUA_BATTERY.get()));
    }

    private List<String> tooltip(ItemStack stack) {
        List<String> lines = new ArrayList<>();
        // The tooltip is built with the host level and the player, and each line is flattened to a
        // String so it can be searched with contains.
        for (Component c : stack.getTooltipLines(Item.TooltipContext.of(h.level), h.player, TooltipFlag.NORMAL)) lines.add(c.getString());
        return lines;
    }

    @Test
    void j12WandClaimsSelectsLinksAndSetsRoutes() {
        // Lua, Nexus and Flora are summoned at (3,0), (-3,0) and (0,3), so each appears one block
        // above the grass at y 63.
        h = new TestHost();
        LuaBatEntity lua = summon(LuaAI.LUA_CORE.get(), 3, 0, LuaBatEntity.class);
        NexusAllayEntity nexus = summon(LuaAI.NEXUS_CORE.get(), -3, 0, NexusAllayEntity.class);
        FloraBeeEntity flora = summon(LuaAI.FLORA_CORE.get(), 0, 3, FloraBeeEntity.class);
        BlockPos station = new BlockPos(6, 64, 6), chestA = new BlockPos(-6, 64, 6), chestB = new BlockPos(-6, 64, 8);
        h.level.setBlock(station, LuaAI.CHARGING_STATION.get().defaultBlockState(), 3);
        h.level.setBlock(chestA, Blocks.CHEST.defaultBlockState(), 3);
        h.level.setBlock(chestB, Blocks.CHEST.defaultBlockState(), 3);

        ItemStack wand = hold(LuaAI.COMMAND_WAND.get());
        // Using the wand in the air binds it to its user, which the chat reply confirms before any
        // pet is selected.
        h.player.gameMode.useItem(h.player, h.level, wand, InteractionHand.MAIN_HAND);
        assertTrue(h.lastChat().contains("Sintonizada exclusivamente"));

        // A plain click with the wand selects the pet; the block uses that follow then apply to
        // whichever pet was selected last.
        click(lua, false);
        useOn(station, false);
        assertEquals(station, lua.getEstacaoVinculada());
        // A plain use on the station both links it and docks the pet, while a shift-use on a chest
        // registers that chest with Lua.
        assertTrue(lua.isAncorada(), "a plain click on the station docks the pet");
        useOn(chestA, true);
        assertEquals(1, lua.getBausCadastrados().size());
        click(lua, true);
        assertTrue(lua.getBausCadastrados().isEmpty(), "shift-click on Lua clears its chests");

        // For Nexus, order matters: the first shift-used chest becomes getBauDestino and the
        // second is added to getBausOrigem, so chestA is the destination and [chestB] the only
        // origin.
        click(nexus, false);
        useOn(chestA, true);
        useOn(chestB, true);
        assertEquals(chestA, nexus.getBauDestino());
        assertEquals(List.of(chestB), nexus.getBausOrigem());

        click(flora, false);
        // The two shift-used blocks at y 63 mark opposite corners of Flora's area. The saved min
        // is one block lower (y 62) and the saved max three higher (y 66).
        useOn(new BlockPos(-2, 63, -2), true);
        useOn(new BlockPos(4, 63, 1), true);
        CompoundTag saved = new CompoundTag();
        // The area is read back from the saved NBT, where each corner is stored as a packed long
        // under the keys asserted below.
        flora.addAdditionalSaveData(saved);
        assertEquals(new BlockPos(-2, 62, -2), BlockPos.of(saved.getLong("AreaPlantioMin")));
        assertEquals(new BlockPos(4, 66, 1), BlockPos.of(saved.getLong("AreaPlantioMax")));

        List<String> lines = tooltip(wand);
        // The tooltip names the owner, Steve, and the pet the wand was last tuned to, which is
        // Flora because she was clicked last.
        assertTrue(lines.stream().anyMatch(l -> l.contains("Proprietário: §eSteve")), lines::toString);
        assertTrue(lines.stream().anyMatch(l -> l.contains("Sintonizado: §eFlora")), lines::toString);
    }

    @Test
    void j13CoresSpawnStoreTeleportAndBreak() {
        h = new TestHost();
        LuaBatEntity lua = summon(LuaAI.LUA_CORE.get(), 3, 0, LuaBatEntity.class);
        // A freshly summoned pet belongs to the summoning player and starts ordered to sit.
        assertTrue(lua.isOwnedBy(h.player) && lua.isOrderedToSit());
        assertTrue(h.player.getMainHandItem().isEmpty(), "the core is used up");
        // 500 XP raises Lua to level 3, and health is set below the maximum so the
        // store-and-restore round trip can be checked.
        lua.adicionarXp(500);
        lua.setHealth(17.0F);

        hold(LuaAI.LUA_CORE.get());
        // A shift-click while holding a core removes the pet and puts its data into a core stack
        // with CUSTOM_DATA in the player inventory.
        click(lua, true);
        assertTrue(lua.isRemoved(), "shift-click with a core stores the pet");
        ItemStack stored = h.player.getInventory().items.stream().filter(s -> s.has(DataComponents.CUSTOM_DATA)).findFirst().orElseThrow();
        assertTrue(tooltip(stored).contains("§eNível: §f3"), tooltip(stored)::toString);

        h.player.setItemInHand(InteractionHand.MAIN_HAND, stored);
        // Using the stored core spawns the pet again with its level and current health. Level 3
        // gives a maximum health of 30, so the stored 17 is kept and not reset to full.
        useOn(new BlockPos(-4, 63, 2), false);
        LuaBatEntity back = h.level.getEntitiesOfClass(LuaBatEntity.class, h.player.getBoundingBox().inflate(64), e -> true).get(0);
        assertEquals(3, back.getNivel());
        assertEquals(17.0F, back.getHealth());
        assertEquals(30.0F, back.getMaxHealth());

        hold(LuaAI.LUA_CORE.get());
        // While the owner already has a Lua, a blank core moves that pet to the block above the
        // target, (8,63,8) to (8,64,8), and creates no second pet.
        useOn(new BlockPos(8, 63, 8), false);
        assertEquals(1, h.level.getEntitiesOfClass(LuaBatEntity.class, h.player.getBoundingBox().inflate(64), e -> true).size());
        assertEquals(new BlockPos(8, 64, 8), back.blockPosition(), "the owner's pet is teleported, not a second one made");

        // The inventory is cleared first, so the search below can only find the core that comes
        // back when the pet breaks.
        h.player.getInventory().clearContent();
        // 100 damage kills the pet outright; its core then returns to the owner marked as damaged.
        back.hurt(h.level.damageSources().generic(), 100.0F);
        assertTrue(back.isRemoved());
        ItemStack broken = h.player.getInventory().items.stream().filter(s -> s.is(LuaAI.LUA_CORE.get())).findFirst().orElseThrow();
        assertTrue(tooltip(broken).get(1).contains("DANIFICADO"));
        assertTrue(String.join("", tooltip(broken)).contains("Chave de Reparo"), "the wrench repairs a core, as the recipe takes");
        h.player.setItemInHand(InteractionHand.MAIN_HAND, broken);
        // Using the damaged core spawns nothing, and the refusal goes to the action bar with the
        // same repair hint as the tooltip.
        useOn(new BlockPos(0, 63, 4), false);
        assertTrue(h.level.getEntitiesOfClass(LuaBatEntity.class, h.player.getBoundingBox().inflate(64), e -> true).isEmpty());
        assertTrue(h.player.receivedActionBar.get(h.player.receivedActionBar.size() - 1).getString().contains("DANIFICADO"));
        assertTrue(h.player.receivedActionBar.get(h.player.receivedActionBar.size() - 1).getString().contains("Chave de Reparo"));
    }

    @Test
    void j14OwnerOpensPetMenuWithSlotsRoutingAndModeButton() {
        h = new TestHost();
        LuaBatEntity lua = summon(LuaAI.LUA_CORE.get(), 2, 0, LuaBatEntity.class);
        h.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // A shift-click with an empty hand opens the pet menu on the server and the matching
        // screen on the client.
        click(lua, true);
        LuaBatMenu menu = assertInstanceOf(LuaBatMenu.class, h.player.containerMenu);
        LuaBatScreen screen = assertInstanceOf(LuaBatScreen.class, Minecraft.getInstance().screen);
        assertEquals(lua, screen.getMenu().getPetEntity(), "the client menu finds the pet by the id in the buffer");

        // Player inventory slots 9 to 11 are filled here and then quick-moved through menu slots
        // 26 to 28.
        h.player.getInventory().setItem(9, new ItemStack(LuaAI.IRON_AI_CHIP.get()));
        h.player.getInventory().setItem(10, new ItemStack(LuaAI.LUA_BATTERY.get()));
        h.player.getInventory().setItem(11, new ItemStack(Items.DIRT, 5));
        // Menu slot 6 + 7 is the eighth backpack slot; with no chip only the first five are
        // active.
        assertFalse(menu.getSlot(6 + 7).isActive(), "without a chip only 5 backpack slots");
        Minecraft.getInstance().gameMode.handleInventoryMouseClick(menu.containerId, 26, 0, ClickType.QUICK_MOVE, h.player);
        Minecraft.getInstance().gameMode.handleInventoryMouseClick(menu.containerId, 27, 0, ClickType.QUICK_MOVE, h.player);
        Minecraft.getInstance().gameMode.handleInventoryMouseClick(menu.containerId, 28, 0, ClickType.QUICK_MOVE, h.player);
        // Quick-move sorts each stack by type: the chip goes to pet slot 5, the battery to slot 2,
        // and all five dirt to backpack slot 6.
        assertTrue(lua.inventory.getItem(5).is(LuaAI.IRON_AI_CHIP.get()));
        assertTrue(lua.inventory.getItem(2).is(LuaAI.LUA_BATTERY.get()));
        assertEquals(5, lua.inventory.getItem(6).getCount());
        assertTrue(menu.getSlot(6 + 7).isActive(), "the iron chip unlocks 10 slots");

        // 200 XP gives level 2, and the level-2 maximum of 25 shows as full health because the pet
        // was never hurt.
        lua.adicionarXp(200);
        GuiGraphics g = new GuiGraphics();
        screen.render(g, 0, 0, 0);
        assertTrue(g.drawnText.contains("§e⭐ 2"), g.drawnText::toString);
        assertTrue(g.drawnText.contains("§c❤ 25/25"), g.drawnText::toString);

        FloraBeeEntity flora = summon(LuaAI.FLORA_CORE.get(), -2, 0, FloraBeeEntity.class);
        h.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        click(flora, true);
        // Flora's tilling flag is read before the button click, so the check holds whichever way
        // it starts.
        boolean before = flora.isLavrarTerra();
        // Menu button 0 is sent through the client game mode, which is how a screen button reaches
        // the server menu.
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(h.player.containerMenu.containerId, 0);
        assertEquals(!before, flora.isLavrarTerra(), "the mode button toggles tilling");
    }

    /**
     * Holds one pet type's core, entity class, a getter that pulls the pet out of its menu, and a
     * mode flag reader. mode is null for pets whose screen has no mode button.
     */
    private record PetKind(Item core, Class<? extends AbstractCyberPet> type, Function<AbstractContainerMenu, Entity> shown, Predicate<Entity> mode) {}

    @Test
    void j14EveryPetMenuAndScreenShowLevelXpHealthAndToggleTheMode() {
        h = new TestHost();
        // Nine kinds are listed. The last five have a mode predicate and go through the toggle
        // check, while Lua, Nexus, Cipher and Volt skip it.
        List<PetKind> kinds = List.of(
                new PetKind(LuaAI.LUA_CORE.get(), LuaBatEntity.class, m -> ((LuaBatMenu) m).getPetEntity(), null),
                new PetKind(LuaAI.NEXUS_CORE.get(), NexusAllayEntity.class, m -> ((NexusAllayMenu) m).getNexusEntity(), null),
                new PetKind(LuaAI.CIPHER_CORE.get(), CipherCatEntity.class, m -> ((CipherCatMenu) m).getCatEntity(), null),
                new PetKind(LuaAI.VOLT_CORE.get(), VoltRabbitEntity.class, m -> ((VoltRabbitMenu) m).getRabbitEntity(), null),
                new PetKind(LuaAI.FLORA_CORE.get(), FloraBeeEntity.class, m -> ((FloraBeeMenu) m).getFloraEntity(), e -> ((FloraBeeEntity) e).isLavrarTerra()),
                new PetKind(LuaAI.TRITON_CORE.get(), TritonFrogEntity.class, m -> ((TritonFrogMenu) m).getTritonEntity(), e -> ((TritonFrogEntity) e).isPlantarAlgas()),
                new PetKind(LuaAI.SYLVAN_CORE.get(), SylvanParrotEntity.class, m -> ((SylvanParrotMenu) m).getSylvanEntity(), e -> ((SylvanParrotEntity) e).isReplantarMudas()),
                new PetKind(LuaAI.GEO_CORE.get(), GeoArmadilloEntity.class, m -> ((GeoArmadilloMenu) m).getGeoEntity(), e -> ((GeoArmadilloEntity) e).isToqueSuave()),
                new PetKind(LuaAI.HUNTER_CORE.get(), HunterFoxEntity.class, m -> ((HunterFoxMenu) m).getFoxEntity(), e -> ((HunterFoxEntity) e).isAbateAtivado()));
        // x starts at -8 and grows by 2 before each summon, so the pets land at x = -6, -4, … up
        // to 10 on row z = 3 and never share a spot.
        int x = -8;
        for (PetKind k : kinds) {
            AbstractCyberPet pet = summon(k.core(), x += 2, 3, k.type());
            String name = k.type().getSimpleName();
            // 150 XP reaches level 2 and the extra 65 is progress inside that level. Against the
            // 325 needed, the 56 px bar fills 65/325 × 56 = 11.2 px, drawn as 11 px wide and 9 px
            // tall.
            pet.adicionarXp(150 + 65);
            pet.setHealth(7.0F);
            h.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            click(pet, true);
            AbstractContainerScreen<?> screen = assertInstanceOf(AbstractContainerScreen.class, Minecraft.getInstance().screen, name);
            assertEquals(pet, k.shown().apply(screen.getMenu()), name + ": the client menu finds the pet by the id in the buffer");
            GuiGraphics g = new GuiGraphics();
            screen.render(g, 0, 0, 0);
            // The regex accepts any colour code and an optional space, so each screen may style
            // the level text its own way.
            assertTrue(g.drawnText.stream().anyMatch(t -> t.matches("§.⭐ ?2")), name + " level " + g.drawnText);
            // Health must read 7, with an optional "/max" after it, since some screens show only
            // the current value.
            assertTrue(g.drawnText.stream().anyMatch(t -> t.matches("§c❤ ?7(/.*)?")), name + " health " + g.drawnText);
            assertTrue(g.filledRects.stream().anyMatch(r -> r[2] - r[0] == 11 && r[3] - r[1] == 9), name + ": XP bar 65/325 of 56 px");
            if (k.mode() != null) {
                boolean before = k.mode().test(pet);
                // The screen is 176 × 188 pixels, centred, so the mode button sits 16 px from the
                // left edge and 80 px from the top; mouseClicked must report that it handled the
                // click.
                int left = (screen.width - 176) / 2, top = (screen.height - 188) / 2;
                assertTrue(screen.mouseClicked(left + 16, top + 80, 0));
                assertEquals(!before, k.mode().test(pet), name + ": the mode button toggles the mode");
            }
        }
    }

    @Test
    void j15UpkeepLevelsDrainLowBatteryDockingFeedingAndShoulder() {
        h = new TestHost();
        NexusAllayEntity nexus = summon(LuaAI.NEXUS_CORE.get(), 2, 2, NexusAllayEntity.class);
        // 150 XP takes Nexus to level 2, which sets max health to 25 and attack damage to 6.
        nexus.adicionarXp(150);
        assertEquals(2, nexus.getNivel());
        assertEquals(25.0, nexus.getAttributeValue(Attributes.MAX_HEALTH));
        assertEquals(6.0, nexus.getAttributeValue(Attributes.ATTACK_DAMAGE));

        nexus.setHealth(10.0F);
        ItemStack flask = hold(LuaAI.BIOFUEL_FLASK.get());
        int doses = BiofuelFlaskItem.getDoses(flask);
        // A plain click while holding the flask feeds the pet one dose: health goes from 10 to 14
        // and the flask loses exactly one dose.
        click(nexus, false);
        assertEquals(14.0F, nexus.getHealth());
        assertEquals(doses - 1, BiofuelFlaskItem.getDoses(flask));

        LuaBatEntity lua = summon(LuaAI.LUA_CORE.get(), -2, 0, LuaBatEntity.class);
        charge(lua);
        // Armour is put in pet slot 0 so that the shoulder effect below has something to grant.
        lua.inventory.setItem(0, new ItemStack(LuaAI.LUA_IRON_ARMOR.get()));
        int full = LuaBatteryItem.getCarga(lua.inventory.getItem(2));
        h.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // A plain empty-handed click on Lua puts her on the owner's shoulder rather than opening
        // her menu.
        click(lua, false);
        assertTrue(lua.isNoOmbro());
        // 21 ticks are enough for the shoulder logic to give the owner resistance, and the battery
        // must not lose any charge meanwhile.
        h.tick(21);
        assertTrue(h.player.hasEffect(MobEffects.DAMAGE_RESISTANCE), "armour on the shoulder pet shields the owner");
        assertEquals(full, LuaBatteryItem.getCarga(lua.inventory.getItem(2)), "no drain on the shoulder");
        // Sneaking for a single tick drops Lua off the shoulder, and the resistance effect goes
        // with her.
        h.player.setShiftKeyDown(true);
        h.tick(1);
        h.player.setShiftKeyDown(false);
        assertFalse(lua.isNoOmbro());
        assertFalse(h.player.hasEffect(MobEffects.DAMAGE_RESISTANCE));

        BlockPos station = new BlockPos(-10, 64, -10);
        h.level.setBlock(station, LuaAI.CHARGING_STATION.get().defaultBlockState(), 3);
        // The station is placed before Lua flies free, so that when her charge is later forced low
        // she has somewhere to dock.
        h.tick(40);
        assertTrue(LuaBatteryItem.getCarga(lua.inventory.getItem(2)) < full, "the battery drains while free");
        // A charge of 10 counts as low; the loop ticks for up to 400 ticks until Lua docks at the
        // station.
        LuaBatteryItem.setCarga(lua.inventory.getItem(2), 10);
        for (int i = 0; i < 400 && !lua.isAncorada(); i++) h.tick(1);
        assertEquals(station, lua.getEstacaoAcoplada(), "low battery: flies to the station and docks");
    }

    @Test
    void j15AntiLossTeleportVoidRescueAndRefineryRefillFeedingTheBackpack() {
        h = new TestHost();
        LuaBatEntity lua = summon(LuaAI.LUA_CORE.get(), 2, 0, LuaBatEntity.class);
        charge(lua);
        // Pet slot 6, the first backpack slot, gets a flask so Lua carries one while the teleport
        // rules are checked.
        lua.inventory.setItem(6, new ItemStack(LuaAI.BIOFUEL_FLASK.get()));
        // (80.5, 64, 80.5) is about 113 blocks from a player near the origin, beyond the 64-block
        // limit, so one tick pulls her back.
        lua.teleportTo(80.5, 64, 80.5);
        h.tick(1);
        assertTrue(lua.distanceTo(h.player) < 3.0, "a pet more than 64 blocks away is teleported back to the owner");

        NexusAllayEntity nexus = summon(LuaAI.NEXUS_CORE.get(), -2, 0, NexusAllayEntity.class);
        charge(nexus);
        // Y = -80 is below the world; after one tick Nexus must be back above y 60 next to the
        // owner.
        nexus.teleportTo(-2.5, -80, 0.5);
        h.tick(1);
        assertTrue(nexus.getY() > 60 && nexus.distanceTo(h.player) < 3.0, "a pet below the world is rescued to the owner");

        BlockPos refinery = new BlockPos(-8, 64, -8);
        h.level.setBlock(refinery, LuaAI.BIOFUEL_REFINERY.get().defaultBlockState(), 3);
        BiofuelRefineryBlockEntity be = (BiofuelRefineryBlockEntity) h.level.getBlockEntity(refinery);
        // The refinery's output slot holds two flasks; Nexus has none in her backpack, so she goes
        // to fetch one.
        be.items.set(BiofuelRefineryBlockEntity.SLOT_SAIDA, new ItemStack(LuaAI.BIOFUEL_FLASK.get(), 2));
        nexus.setHealth(10.0F);
        // Ticks for up to 300 ticks until a flask shows up in the backpack; exactly one may be
        // taken, leaving one in the refinery.
        for (int i = 0; i < 300 && nexus.contarFrascosBiofuelNaMochila() == 0; i++) h.tick(1);
        assertEquals(1, nexus.contarFrascosBiofuelNaMochila(), "a pet without flasks fetches one from the refinery");
        assertEquals(1, be.items.stream().filter(st -> st.is(LuaAI.BIOFUEL_FLASK.get())).mapToInt(ItemStack::getCount).sum());
        // The 30-tick dose timer runs from the first hurt tick, so the first dose may fall on the tick the flask arrived.
        for (int i = 0; i < 30 && nexus.getHealth() == 10.0F; i++) h.tick(1);
        assertEquals(14.0F, nexus.getHealth(), "the hurt pet doses itself from the backpack flask");
        // One dose taken from the fetched flask leaves 29 in backpack slot 6.
        assertEquals(29, BiofuelFlaskItem.getDoses(nexus.inventory.getItem(6)));

        // A stack of three flasks with only 1 dose left. After the next dose only one flask of the
        // stack is used up, so the count drops from 3 to 2.
        ItemStack lastDoses = new ItemStack(LuaAI.BIOFUEL_FLASK.get(), 3);
        BiofuelFlaskItem.setDoses(lastDoses, 1);
        nexus.inventory.setItem(6, lastDoses);
        // The loop waits for the next dose, up to 40 ticks, which is seen as health leaving 14.
        for (int i = 0; i < 40 && nexus.getHealth() == 14.0F; i++) h.tick(1);
        assertEquals(2, nexus.contarFrascosBiofuelNaMochila(), "the last dose empties one flask of the stack, not all three");
    }

    @Test
    void j16LuaPatrolsFightsPossessesAnswersSosAndJumpsHome() {
        h = new TestHost();
        LuaBatEntity lua = summon(LuaAI.LUA_CORE.get(), 2, 0, LuaBatEntity.class);
        charge(lua);
        // The patrol command needs a charged battery, which was fitted just above.
        h.chat("lua patrulha");
        assertTrue(lua.isEmPatrulha());
        Zombie zombie = EntityType.ZOMBIE.create(h.level);
        zombie.moveTo(6, 64, 6);
        h.level.addFreshEntity(zombie);
        // Ticks for up to 400 ticks while the zombie is alive, then one more tick before the death
        // and XP checks.
        for (int i = 0; i < 400 && zombie.isAlive(); i++) h.tick(1);
        h.tick(1);
        assertFalse(zombie.isAlive(), "the radar finds the zombie and Lua kills it");
        assertTrue(lua.getXpAtual() > 0);

        Zombie host = EntityType.ZOMBIE.create(h.level);
        host.moveTo(-5, 64, 0);
        h.level.addFreshEntity(host);
        // With the patrol still on, the possess command picks the zombie at (-5, 64, 0), which is
        // then marked with glowing.
        h.chat("lua possui");
        h.tick(1);
        assertTrue(lua.isPossuindo() && host.hasEffect(MobEffects.GLOWING));
        // While possessing, Lua sits 0.15 above the top of the host's hitbox, within 1e-6.
        assertEquals(host.getY() + host.getBbHeight() + 0.15, lua.getY(), 1e-6, "Lua rides on the host's head");
        h.chat("lua sai dele");
        assertFalse(lua.isPossuindo());

        // The owner takes a mob hit from the host, so the SOS command has an attacker to set as
        // Lua's target.
        h.player.hurt(h.level.damageSources().mobAttack(host), 1.0F);
        h.chat("lua socorro");
        assertTrue(lua.distanceTo(h.player) < 3.0, "SOS brings Lua behind the owner");
        assertEquals(host, lua.getTarget(), "and sets her on the attacker");

        // With the respawn point at (15, 63, -15), the go-home command puts the player on the
        // block above, (15, 64, -15).
        h.player.setRespawnPosition(h.level.dimension(), new BlockPos(15, 63, -15), 0, true, false);
        h.chat("lua para casa");
        assertEquals(new BlockPos(15, 64, -15), h.player.blockPosition());
    }

    @Test
    void renamedLuaKeepsItsHealthInTheCore() {
        h = new TestHost();
        // The pet name is changed before summoning, and restore sets it back to "Lua" after the
        // test.
        Config.NOME_PET.set("Luna");
        LuaBatEntity lua = summon(LuaAI.LUA_CORE.get(), 2, 0, LuaBatEntity.class);
        lua.setHealth(9.0F);
        hold(LuaAI.LUA_CORE.get());
        click(lua, true);
        // The stored core is the stack carrying CUSTOM_DATA; using it again must bring back the 9
        // health recorded under the new name.
        h.player.setItemInHand(InteractionHand.MAIN_HAND, h.player.getInventory().items.stream().filter(s -> s.has(DataComponents.CUSTOM_DATA)).findFirst().orElseThrow());
        useOn(new BlockPos(0, 63, 3), false);
        assertEquals(9.0F, h.level.getEntitiesOfClass(LuaBatEntity.class, h.player.getBoundingBox().inflate(64), e -> true).get(0).getHealth());
    }

    @Test
    void luaBackpackIsFullAtTheChipLimit() {
        h = new TestHost();
        LuaBatEntity lua = summon(LuaAI.LUA_CORE.get(), 2, 0, LuaBatEntity.class);
        charge(lua);
        h.level.setBlock(new BlockPos(-6, 64, 4), Blocks.CHEST.defaultBlockState(), 3);
        h.chat("lua patrulha");
        // Slots 6 to 10 are the five backpack slots open without a chip, so filling them fills the
        // backpack.
        for (int i = 6; i < 11; i++) lua.inventory.setItem(i, new ItemStack(Items.COBBLESTONE));
        // 20 ticks of patrol with a full backpack and a chest placed nearby are enough for Lua to
        // start unloading.
        h.tick(20);
        assertTrue(lua.isEmProcessoDescarga(), "5 full slots without a chip send Lua to unload");
    }

    @Test
    void ownerLosesShoulderFlightWhenLuaLeavesForPatrol() {
        h = new TestHost();
        LuaBatEntity lua = summon(LuaAI.LUA_CORE.get(), 2, 0, LuaBatEntity.class);
        charge(lua);
        ItemStack wings = new ItemStack(LuaAI.LUA_IRON_WINGS.get());
        // Wings in pet slot 4 carry the shoulder-flight enchantment at level 2, looked up from the
        // level's enchantment registry.
        wings.enchant(h.level.registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.ENCHANTMENT).getOrThrow(LuaEnchantments.SHOULDER_FLIGHT), 2);
        lua.inventory.setItem(4, wings);
        h.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        click(lua, false);
        // After 21 ticks on the shoulder the owner can fly; sending Lua on patrol takes her off
        // the shoulder, and flight goes with her.
        h.tick(21);
        assertTrue(h.player.getAbilities().mayfly, "level-2 shoulder flight lets the owner fly");
        h.chat("lua patrulha");
        assertFalse(h.player.getAbilities().mayfly);
    }

    @Test
    void possessionEndsWhenTheHostDies() {
        h = new TestHost();
        LuaBatEntity lua = summon(LuaAI.LUA_CORE.get(), 2, 0, LuaBatEntity.class);
        charge(lua);
        Zombie host = EntityType.ZOMBIE.create(h.level);
        host.moveTo(-3, 64, 0);
        h.level.addFreshEntity(host);
        h.chat("lua possui");
        h.tick(1);
        // Killing the host with 100 damage ends the possession on the next tick: Lua gets gravity
        // back and obeys the patrol command again.
        host.hurt(h.level.damageSources().generic(), 100.0F);
        h.tick(1);
        assertFalse(lua.isNoGravity(), "Lua is ejected and falls under gravity again");
        h.chat("lua patrulha");
        assertTrue(lua.isEmPatrulha());
    }
}
