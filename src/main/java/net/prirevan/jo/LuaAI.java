/*
 * Declares the mod's blocks, items, food values, tool tier, entity types, block entity types,
 * menus, recipe serializers and creative tab as static holders from NeoForge deferred registers.
 * The suppliers behind those holders run only when the game fires its registry events, and calling
 * get() on a holder before then fails. The constructor must attach each deferred register and the
 * setup listeners to the mod event bus. Later mod-bus events read the filled holders to give the
 * entities their attributes, give six machine block entities and four batteries an energy
 * capability, and register a client-bound voice payload. Client-only wiring is reached only on the
 * client distribution.
 */
package net.prirevan.jo;

import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemNameBlockItem;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.SimpleTier;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

/**
 * Classe principal do mod Lua AI.
 * Executa os registros do mod: blocos, itens, entidades, menus,
 * atributos, capacidades de energia e a aba criativa.
 */
@Mod(LuaAI.MODID)
public class LuaAI {
    /** ID do mod Lua AI */
    public static final String MODID = "luaai";
    /** Logger do mod */
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Block entries get ids of the form luaai:<name>. Their suppliers run during the block
     * registry event, so a DeferredBlock's get() fails if it is called earlier, for example from a
     * static initializer outside a supplier.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    /**
     * Item names may repeat block names, as the ore, storage block and machines do, because blocks
     * and items live in separate registries. Each BlockItem below therefore shares its block's id.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    /**
     * Each entity type registered here also gets an attribute set in registerAttributes. A new
     * living type added here without a matching entry there has no attributes when the game
     * creates it.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, MODID);
    /**
     * Each block entity type in this register is tied to one block and also gets an energy
     * capability in registerCapabilities. That keeps the two lists parallel, so a new machine
     * needs both.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);
    /**
     * Two menu patterns appear below. The creature and filter menus hand their constructor
     * straight to the factory. The six machine menus wrap a lambda that drops the extra buffer the
     * factory receives.
     */
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, MODID);
    /**
     * Only one tab is registered here. Which items appear in it, and in what order, is decided by
     * the displayItems lambda, not by registration.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);
    /**
     * Registering serializers under this namespace is what lets recipes whose type is
     * luaai:lunar_repair or luaai:biofuel_crafting be decoded.
     */
    public static final DeferredRegister<net.minecraft.world.item.crafting.RecipeSerializer<?>> RECIPE_SERIALIZERS = 
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, MODID);
    /**
     * The supplier returns the object held in the recipe class's static SERIALIZER field. After
     * registration, that field and this holder therefore refer to the same serializer instance.
     */
    public static final DeferredHolder<net.minecraft.world.item.crafting.RecipeSerializer<?>, RecipeSerializer<LunarRepairRecipe>> LUNAR_REPAIR_SERIALIZER =
            RECIPE_SERIALIZERS.register("lunar_repair", () -> LunarRepairRecipe.SERIALIZER);
    /**
     * Follows the same pattern as the lunar repair serializer: the id luaai:biofuel_crafting maps
     * to the object in BiofuelCraftingRecipe.SERIALIZER.
     */
    public static final DeferredHolder<net.minecraft.world.item.crafting.RecipeSerializer<?>, RecipeSerializer<BiofuelCraftingRecipe>> BIOFUEL_CRAFTING_SERIALIZER =
            RECIPE_SERIALIZERS.register("biofuel_crafting", () -> BiofuelCraftingRecipe.SERIALIZER);

    // Minério e Blocos de Ferro Lunar
    public static final DeferredBlock<Block> LUNAR_IRON_ORE = BLOCKS.register("lunar_iron_ore", () -> new Block(BlockBehaviour.Properties.of()
            .mapColor(MapColor.STONE)
            .instrument(NoteBlockInstrument.BASEDRUM)
            .requiresCorrectToolForDrops()
            .strength(3.0F, 3.0F)
            .sound(SoundType.STONE)));
    /**
     * LUNAR_IRON_ORE.get() is only safe inside this supplier, because the block registry is filled
     * before the item registry. Calling it at class load, outside a supplier, would fail because
     * the block holder is not yet bound.
     */
    public static final DeferredItem<BlockItem> LUNAR_IRON_ORE_ITEM = ITEMS.register("lunar_iron_ore", () -> new BlockItem(LUNAR_IRON_ORE.get(), new Item.Properties()));

    /**
     * Raw lunar iron and the ingot below are plain Item instances with default properties, so each
     * stacks to 64 and has no behaviour of its own.
     */
    public static final DeferredItem<Item> RAW_LUNAR_IRON = ITEMS.register("raw_lunar_iron", () -> new Item(new Item.Properties()));
    /**
     * The ingot is also LUNAR_IRON_TIER's repair ingredient. The tier reads it through a supplier
     * because the tier is a plain static field built at class load, before this holder is bound.
     */
    public static final DeferredItem<Item> LUNAR_IRON_INGOT = ITEMS.register("lunar_iron_ingot", () -> new Item(new Item.Properties()));
    /**
     * Hardness 5 and blast resistance 6, together with requiresCorrectToolForDrops, mean the block
     * drops nothing unless it is broken with a tool its tags mark as correct.
     */
    public static final DeferredBlock<Block> LUNAR_IRON_BLOCK = BLOCKS.register("lunar_iron_block", () -> new Block(BlockBehaviour.Properties.of()
            .mapColor(MapColor.METAL)
            .instrument(NoteBlockInstrument.IRON_XYLOPHONE)
            .requiresCorrectToolForDrops()
            .strength(5.0F, 6.0F)
            .sound(SoundType.METAL)));
    /**
     * No stack size is set, so this block item stacks to the default 64.
     */
    public static final DeferredItem<BlockItem> LUNAR_IRON_BLOCK_ITEM = ITEMS.register("lunar_iron_block", () -> new BlockItem(LUNAR_IRON_BLOCK.get(), new Item.Properties()));

    // Fazenda do Sol
    public static final DeferredBlock<Block> SUNFLOWER_CROP = BLOCKS.register("sunflower_crop", () -> new SunflowerCropBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.WHEAT)));
    /**
     * Empty flasks cap at 16 per stack. Filled flasks on the next line cap at 8, so filling a full
     * stack of empties cannot fit back into one slot.
     */
    public static final DeferredItem<Item> EMPTY_BIOFUEL_FLASK = ITEMS.register("empty_biofuel_flask", () -> new Item(new Item.Properties().stacksTo(16)));
    /**
     * The limit of eight per stack comes from these properties. BiofuelFlaskItem only adds its own
     * behaviour on top.
     */
    public static final DeferredItem<BiofuelFlaskItem> BIOFUEL_FLASK = ITEMS.register("biofuel_flask", () -> new BiofuelFlaskItem(new Item.Properties().stacksTo(8)));
    /**
     * The crop block copies all of wheat's block properties, such as random ticking, no collision
     * and instant breaking. ItemNameBlockItem places that crop but keeps its own item name instead
     * of the block's, the way vanilla seeds do.
     */
    public static final DeferredItem<ItemNameBlockItem> SUNFLOWER_SEEDS = ITEMS.register("sunflower_seeds", () -> new ItemNameBlockItem(SUNFLOWER_CROP.get(), new Item.Properties()));
    /**
     * FoodProperties objects are built once at class load and are not registry entries, so several
     * items may share one. Saturation is nutrition × modifier × 2, here 2 × 0.6 × 2 = 2.4. fast()
     * halves the default eating time.
     */
    public static final FoodProperties ROASTED_SUNFLOWER_SEED_FOOD = new FoodProperties.Builder().nutrition(2).saturationModifier(0.6f).fast().build();
    public static final DeferredItem<Item> ROASTED_SUNFLOWER_SEEDS = ITEMS.register("roasted_sunflower_seeds", () -> new Item(new Item.Properties().food(ROASTED_SUNFLOWER_SEED_FOOD)));
    /**
     * Bread restores 7 hunger points and 7 × 0.8 × 2 = 11.2 saturation.
     */
    public static final FoodProperties SUNFLOWER_BREAD_FOOD = new FoodProperties.Builder().nutrition(7).saturationModifier(0.8f).build();
    public static final DeferredItem<Item> SUNFLOWER_BREAD = ITEMS.register("sunflower_bread", () -> new Item(new Item.Properties().food(SUNFLOWER_BREAD_FOOD)));
    /**
     * The pumpkin and mushroom soups below share this object. Each restores 8 hunger and 8 × 0.9 ×
     * 2 = 14.4 saturation.
     */
    public static final FoodProperties SUNFLOWER_SOUP_FOOD = new FoodProperties.Builder().nutrition(8).saturationModifier(0.9f).build();
    /**
     * Each soup stacks to one. LuaSoupItem supplies what happens on eating, while the hunger
     * values come from the shared soup food.
     */
    public static final DeferredItem<LuaSoupItem> PUMPKIN_SUNFLOWER_SOUP = ITEMS.register("pumpkin_sunflower_soup", () -> new LuaSoupItem(new Item.Properties().stacksTo(1).food(SUNFLOWER_SOUP_FOOD)));
    public static final DeferredItem<LuaSoupItem> MUSHROOM_SUNFLOWER_SOUP = ITEMS.register("mushroom_sunflower_soup", () -> new LuaSoupItem(new Item.Properties().stacksTo(1).food(SUNFLOWER_SOUP_FOOD)));
    /**
     * Rabbit soup gives 12 hunger and 12 × 1.0 × 2 = 24 saturation. The game caps saturation at
     * the player's current hunger level, so not all of it is always kept.
     */
    public static final FoodProperties RABBIT_SOUP_FOOD = new FoodProperties.Builder().nutrition(12).saturationModifier(1.0f).build();
    public static final DeferredItem<LuaSoupItem> RABBIT_SUNFLOWER_SOUP = ITEMS.register("rabbit_sunflower_soup", () -> new LuaSoupItem(new Item.Properties().stacksTo(1).food(RABBIT_SOUP_FOOD)));
    /**
     * The empty cup stacks to 16, while the juices made from it stack to one.
     */
    public static final DeferredItem<Item> EMPTY_CUP = ITEMS.register("empty_cup", () -> new Item(new Item.Properties().stacksTo(16)));
    /**
     * The holder is typed as DeferredItem<Item> even though it creates a FruitJuicerItem. get()
     * therefore returns Item, and callers must cast to reach methods of the subclass.
     */
    public static final DeferredItem<Item> FRUIT_JUICER = ITEMS.register("fruit_juicer", () -> new FruitJuicerItem(new Item.Properties().stacksTo(1)));

    /**
     * alwaysEdible lets the juice be drunk at full hunger. It gives 6 × 1.2 × 2 = 14.4 saturation,
     * more than the hunger points it restores.
     */
    public static final FoodProperties MELON_JUICE_FOOD = new FoodProperties.Builder().nutrition(6).saturationModifier(1.2f).alwaysEdible().build();
    public static final DeferredItem<LuaCupDrinkItem> MELON_JUICE = ITEMS.register("melon_juice", () -> new LuaCupDrinkItem(new Item.Properties().stacksTo(1).food(MELON_JUICE_FOOD)));

    /**
     * Carrot juice gives 5 hunger and 5 × 1.0 × 2 = 10 saturation, and it can also be drunk at
     * full hunger.
     */
    public static final FoodProperties CARROT_JUICE_FOOD = new FoodProperties.Builder().nutrition(5).saturationModifier(1.0f).alwaysEdible().build();
    public static final DeferredItem<LuaCupDrinkItem> CARROT_JUICE = ITEMS.register("carrot_juice", () -> new LuaCupDrinkItem(new Item.Properties().stacksTo(1).food(CARROT_JUICE_FOOD)));

    // Baterias Lua
    public static final DeferredItem<LuaBatteryItem> LUA_BATTERY = ITEMS.register("lua_battery", () -> new LuaBatteryItem(LuaBatteryItem.CAPACIDADE_PADRAO, new Item.Properties().stacksTo(1)));
    /**
     * The tiered batteries pass explicit capacities of 3000, 7500 and 18000, while the base
     * battery uses LuaBatteryItem.CAPACIDADE_PADRAO. All four later share the item energy
     * capability provider.
     */
    public static final DeferredItem<LuaBatteryItem> IRON_LUA_BATTERY = ITEMS.register("iron_lua_battery", () -> new LuaBatteryItem(3000, new Item.Properties().stacksTo(1)));
    public static final DeferredItem<LuaBatteryItem> GOLD_LUA_BATTERY = ITEMS.register("gold_lua_battery", () -> new LuaBatteryItem(7500, new Item.Properties().stacksTo(1)));
    public static final DeferredItem<LuaBatteryItem> DIAMOND_LUA_BATTERY = ITEMS.register("diamond_lua_battery", () -> new LuaBatteryItem(18000, new Item.Properties().stacksTo(1)));

    // Ferramentas de Jogador
    public static final DeferredItem<Item> LUA_GUIDE_BOOK = ITEMS.register("lua_guide_book", () -> new LuaGuideBookItem(new Item.Properties().stacksTo(1)));

    
    // Cristais de Núcleo
    public static final DeferredItem<Item> LUA_CORE = ITEMS.register("lua_core", () -> new LuaCoreItem(new Item.Properties().stacksTo(1)));


    /**
     * Each core is its own item class and stacks to one. Like LUA_CORE, these holders are typed as
     * plain Item, so get() returns Item.
     */
    public static final DeferredItem<Item> FLORA_CORE = ITEMS.register("flora_core", () -> new FloraCoreItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> NEXUS_CORE = ITEMS.register("nexus_core", () -> new NexusCoreItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> TRITON_CORE = ITEMS.register("triton_core", () -> new TritonCoreItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> SYLVAN_CORE = ITEMS.register("sylvan_core", () -> new SylvanCoreItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> GEO_CORE = ITEMS.register("geo_core", () -> new GeoCoreItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> CIPHER_CORE = ITEMS.register("cipher_core", () -> new CipherCoreItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> VOLT_CORE = ITEMS.register("volt_core", () -> new VoltCoreItem(new Item.Properties().stacksTo(1)));
    /**
     * This is the last of the nine cores; each core item is listed in the creative tab.
     */
    public static final DeferredItem<Item> HUNTER_CORE = ITEMS.register("hunter_core", () -> new HunterCoreItem(new Item.Properties().stacksTo(1)));

    // Utilitários práticos e Varinha Lua
    public static final DeferredItem<Item> COMMAND_WAND = ITEMS.register("command_wand", () -> new CommandWandItem(new Item.Properties().stacksTo(1)));
    /**
     * FilterItem is the item side of the filter. Its menu type, FILTER_MENU, is registered
     * separately below.
     */
    public static final DeferredItem<Item> UNIVERSAL_FILTER = ITEMS.register("universal_filter", () -> new FilterItem(new Item.Properties().stacksTo(1)));
    /**
     * Across the three wrench tiers, the first integer rises 1, 2, 3, the second rises 30, 80,
     * 200, and the third falls 6, 4, 2. Their meaning is fixed by the RepairWrenchItem
     * constructor.
     */
    public static final DeferredItem<RepairWrenchItem> IRON_REPAIR_WRENCH = ITEMS.register("iron_repair_wrench", () -> new RepairWrenchItem(1, 30, 6, new Item.Properties()));
    public static final DeferredItem<RepairWrenchItem> GOLD_REPAIR_WRENCH = ITEMS.register("gold_repair_wrench", () -> new RepairWrenchItem(2, 80, 4, new Item.Properties()));
    public static final DeferredItem<RepairWrenchItem> DIAMOND_REPAIR_WRENCH = ITEMS.register("diamond_repair_wrench", () -> new RepairWrenchItem(3, 200, 2, new Item.Properties()));

    // Entidades Vivas
    public static final DeferredHolder<EntityType<?>, EntityType<LuaBatEntity>> LUA_BAT = ENTITY_TYPES.register("lua_bat", () -> 
            EntityType.Builder.of(LuaBatEntity::new, MobCategory.CREATURE)
                .sized(0.5F, 0.9F)
                .build("lua_bat"));
                
    /**
     * sized(width, height) sets the hitbox in blocks, here 0.7 wide and 0.6 tall. Every creature
     * type here uses MobCategory.CREATURE, so it counts toward the creature spawn cap.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FloraBeeEntity>> FLORA_BEE = ENTITY_TYPES.register("flora_bee", () -> 
            EntityType.Builder.of(FloraBeeEntity::new, MobCategory.CREATURE)
                .sized(0.7F, 0.6F)
                .build("flora_bee"));
                
    /**
     * At 0.4 wide and 0.6 tall, this is the smallest hitbox of the nine creature types.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<NexusAllayEntity>> NEXUS_ALLAY = ENTITY_TYPES.register("nexus_allay", () -> 
            EntityType.Builder.of(NexusAllayEntity::new, MobCategory.CREATURE)
                .sized(0.4F, 0.6F)
                .build("nexus_allay"));
                
    /**
     * The frog's hitbox is a 0.5 cube, the same size as the rabbit's below.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TritonFrogEntity>> TRITON_FROG = ENTITY_TYPES.register("triton_frog", () -> 
            EntityType.Builder.of(TritonFrogEntity::new, MobCategory.CREATURE)
                .sized(0.5F, 0.5F)
                .build("triton_frog"));
                
    /**
     * The parrot's hitbox matches the bat's at 0.5 by 0.9.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SylvanParrotEntity>> SYLVAN_PARROT = ENTITY_TYPES.register("sylvan_parrot", () -> 
            EntityType.Builder.of(SylvanParrotEntity::new, MobCategory.CREATURE)
                .sized(0.5F, 0.9F)
                .build("sylvan_parrot"));
                
    /**
     * The armadillo's hitbox matches the bee's at 0.7 by 0.6.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GeoArmadilloEntity>> GEO_ARMADILLO = ENTITY_TYPES.register("geo_armadillo", () -> 
            EntityType.Builder.of(GeoArmadilloEntity::new, MobCategory.CREATURE)
                .sized(0.7F, 0.6F)
                .build("geo_armadillo"));
                
    /**
     * The cat and the fox below share a 0.6 by 0.7 hitbox.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CipherCatEntity>> CIPHER_CAT = ENTITY_TYPES.register("cipher_cat", () -> 
            EntityType.Builder.of(CipherCatEntity::new, MobCategory.CREATURE)
                .sized(0.6F, 0.7F)
                .build("cipher_cat"));
                
    /**
     * The string passed to build matches the registry name, as it does for each type here.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<VoltRabbitEntity>> VOLT_RABBIT = ENTITY_TYPES.register("volt_rabbit", () -> 
            EntityType.Builder.of(VoltRabbitEntity::new, MobCategory.CREATURE)
                .sized(0.5F, 0.5F)
                .build("volt_rabbit"));

    /**
     * The fox is the last creature type. Its attributes are registered in registerAttributes and
     * its menu is HUNTER_FOX_MENU.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<HunterFoxEntity>> HUNTER_FOX = ENTITY_TYPES.register("hunter_fox", () -> 
            EntityType.Builder.of(HunterFoxEntity::new, MobCategory.CREATURE)
                .sized(0.6F, 0.7F)
                .build("hunter_fox"));

    // Exoesqueletos Táticos
    public static final DeferredItem<Item> LUA_LEATHER_ARMOR = ITEMS.register("lua_leather_armor", () -> new LuaArmorItem(3.0, 120, 15, new Item.Properties()));
    /**
     * Each armor tier passes a double and two integers to LuaArmorItem, and that constructor
     * defines what they control. Iron and diamond raise the first two values, while gold trades
     * them for the highest third value.
     */
    public static final DeferredItem<Item> LUA_IRON_ARMOR = ITEMS.register("lua_iron_armor", () -> new LuaArmorItem(6.0, 350, 14, new Item.Properties()));
    public static final DeferredItem<Item> LUA_GOLD_ARMOR = ITEMS.register("lua_gold_armor", () -> new LuaArmorItem(5.0, 200, 25, new Item.Properties()));
    public static final DeferredItem<Item> LUA_DIAMOND_ARMOR = ITEMS.register("lua_diamond_armor", () -> new LuaArmorItem(8.0, 800, 10, new Item.Properties()));
    /**
     * fireResistant keeps the dropped item from burning in fire or lava. It is used only on the
     * netherite tier of each equipment line.
     */
    public static final DeferredItem<Item> LUA_NETHERITE_ARMOR = ITEMS.register("lua_netherite_armor", () -> new LuaArmorItem(8.0, 1200, 15, new Item.Properties().fireResistant()));
    
    /**
     * The three sticks are plain Items with default properties, listed in the tab between the
     * wooden and iron claws.
     */
    public static final DeferredItem<Item> LUA_IRON_STICK = ITEMS.register("lua_iron_stick", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> LUA_GOLD_STICK = ITEMS.register("lua_gold_stick", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> LUA_DIAMOND_STICK = ITEMS.register("lua_diamond_stick", () -> new Item(new Item.Properties()));

    /**
     * The claw tiers follow the armor's argument shape. Gold again has the lowest second value and
     * the highest third, and diamond and netherite jump to 1800 and 2500.
     */
    public static final DeferredItem<Item> LUA_WOODEN_CLAWS = ITEMS.register("lua_wooden_claws", () -> new LuaClawItem(4.0, 120, 15, new Item.Properties()));
    public static final DeferredItem<Item> LUA_IRON_CLAWS = ITEMS.register("lua_iron_claws", () -> new LuaClawItem(6.0, 350, 14, new Item.Properties()));
    public static final DeferredItem<Item> LUA_GOLD_CLAWS = ITEMS.register("lua_gold_claws", () -> new LuaClawItem(4.0, 80, 22, new Item.Properties()));
    public static final DeferredItem<Item> LUA_DIAMOND_CLAWS = ITEMS.register("lua_diamond_claws", () -> new LuaClawItem(7.0, 1800, 10, new Item.Properties()));
    public static final DeferredItem<Item> LUA_NETHERITE_CLAWS = ITEMS.register("lua_netherite_claws", () -> new LuaClawItem(8.0, 2500, 15, new Item.Properties().fireResistant()));

    /**
     * Wings take only a double and an integer. The double climbs from 0.25 to 1.0 across tiers,
     * while gold's integer, 150, is the lowest.
     */
    public static final DeferredItem<Item> LUA_WOODEN_WINGS = ITEMS.register("lua_wooden_wings", () -> new LuaWingsItem(0.25, 250, new Item.Properties()));
    public static final DeferredItem<Item> LUA_IRON_WINGS = ITEMS.register("lua_iron_wings", () -> new LuaWingsItem(0.45, 450, new Item.Properties()));
    public static final DeferredItem<Item> LUA_GOLD_WINGS = ITEMS.register("lua_gold_wings", () -> new LuaWingsItem(0.6, 150, new Item.Properties()));
    public static final DeferredItem<Item> LUA_DIAMOND_WINGS = ITEMS.register("lua_diamond_wings", () -> new LuaWingsItem(0.8, 1000, new Item.Properties()));
    public static final DeferredItem<Item> LUA_NETHERITE_WINGS = ITEMS.register("lua_netherite_wings", () -> new LuaWingsItem(1.0, 1600, new Item.Properties().fireResistant()));

    /**
     * The lens is a plain Item with no behaviour of its own, listed just before the visors.
     */
    public static final DeferredItem<Item> LUA_LENS = ITEMS.register("lua_lens", () -> new Item(new Item.Properties()));
    /**
     * Visors pass a double and an integer to LuaVisorItem. The double grows from 10.0 to 45.0
     * across the five tiers.
     */
    public static final DeferredItem<Item> LUA_WOODEN_VISOR = ITEMS.register("lua_wooden_visor", () -> new LuaVisorItem(10.0, 200, new Item.Properties()));
    public static final DeferredItem<Item> LUA_IRON_VISOR = ITEMS.register("lua_iron_visor", () -> new LuaVisorItem(18.0, 450, new Item.Properties()));
    public static final DeferredItem<Item> LUA_GOLD_VISOR = ITEMS.register("lua_gold_visor", () -> new LuaVisorItem(24.0, 150, new Item.Properties()));
    public static final DeferredItem<Item> LUA_DIAMOND_VISOR = ITEMS.register("lua_diamond_visor", () -> new LuaVisorItem(32.0, 1000, new Item.Properties()));
    /**
     * This is the only visor marked fireResistant, matching the other netherite pieces.
     */
    public static final DeferredItem<Item> LUA_NETHERITE_VISOR = ITEMS.register("lua_netherite_visor", () -> new LuaVisorItem(45.0, 1600, new Item.Properties().fireResistant()));

    // Ferramentas Lunares de Ferro
    public static final Tier LUNAR_IRON_TIER = new SimpleTier(
        BlockTags.INCORRECT_FOR_IRON_TOOL, 850, 6.5F, 3.0F, 16, 
        () -> Ingredient.of(LUNAR_IRON_INGOT.get())
    );

    // ESPADAS LUNARES
    public static final DeferredItem<SwordItem> LUNAR_IRON_SWORD = ITEMS.register("lunar_iron_sword", () -> new SwordItem(
        LUNAR_IRON_TIER,
        new Item.Properties().attributes(SwordItem.createAttributes(LUNAR_IRON_TIER, 3, -2.4f))
    ));
    /**
     * Tooltip damage is the player's base 1, plus LUNAR_IRON_TIER's bonus of 3, plus the int given
     * here: 1 + 3 + 4 = 8, against 7 for the plain sword's 3. Attack speed is 4 + (-2.4) = 1.6
     * swings per second. The tier also supplies 850 uses, mining speed 6.5, enchantability 16 and
     * the iron incorrect-for-drops tag. The plain sword's durability comes from those 850 uses,
     * while this one also sets durability(3000) on its properties.
     */
    public static final DeferredItem<UpgradedLunarSwordItem> LUNAR_IRON_SWORD_UPGRADED = ITEMS.register("lunar_iron_sword_upgraded", () -> new UpgradedLunarSwordItem(
        LUNAR_IRON_TIER, 80, 7.0F, 16.0,
        new Item.Properties().durability(3000).attributes(SwordItem.createAttributes(LUNAR_IRON_TIER, 4, -2.4f))
    ));
    /**
     * Damage is 1 + 3 + 6 = 10, and speed is 4 - 2.3 = 1.7. The other constructor values change
     * from the upgraded sword (80 to 70, 7.0 to 9.5, 16.0 to 20.0); UpgradedLunarSwordItem defines
     * what they do.
     */
    public static final DeferredItem<UpgradedLunarSwordItem> LUNAR_IRON_SWORD_5X5 = ITEMS.register("lunar_iron_sword_5x5", () -> new UpgradedLunarSwordItem(
        LUNAR_IRON_TIER, 70, 9.5F, 20.0,
        new Item.Properties().durability(7500).attributes(SwordItem.createAttributes(LUNAR_IRON_TIER, 6, -2.3f))
    ));
    /**
     * Damage is 1 + 3 + 9 = 13, and speed is 4 - 2.2 = 1.8. The three constructor values continue
     * the trend at 50, 13.0 and 26.0.
     */
    public static final DeferredItem<UpgradedLunarSwordItem> LUNAR_IRON_SWORD_7X7 = ITEMS.register("lunar_iron_sword_7x7", () -> new UpgradedLunarSwordItem(
        LUNAR_IRON_TIER, 50, 13.0F, 26.0,
        new Item.Properties().durability(16000).attributes(SwordItem.createAttributes(LUNAR_IRON_TIER, 9, -2.2f))
    ));

    // PICARETAS LUNARES
    public static final DeferredItem<PickaxeItem> LUNAR_IRON_PICKAXE = ITEMS.register("lunar_iron_pickaxe", () -> new PickaxeItem(
        LUNAR_IRON_TIER, new Item.Properties().attributes(PickaxeItem.createAttributes(LUNAR_IRON_TIER, 1.0f, -2.8f))
    ));

    // MACHADOS LUNARES
    public static final DeferredItem<AxeItem> LUNAR_IRON_AXE = ITEMS.register("lunar_iron_axe", () -> new AxeItem(
        LUNAR_IRON_TIER, new Item.Properties().attributes(AxeItem.createAttributes(LUNAR_IRON_TIER, 6.0f, -3.1f))
    ));

    // PÁS LUNARES
    public static final DeferredItem<ShovelItem> LUNAR_IRON_SHOVEL = ITEMS.register("lunar_iron_shovel", () -> new ShovelItem(
        LUNAR_IRON_TIER, new Item.Properties().attributes(ShovelItem.createAttributes(LUNAR_IRON_TIER, 1.5f, -3.0f))
    ));

    // ENXADAS LUNARES
    public static final DeferredItem<HoeItem> LUNAR_IRON_HOE = ITEMS.register("lunar_iron_hoe", () -> new HoeItem(
        LUNAR_IRON_TIER, new Item.Properties().attributes(HoeItem.createAttributes(LUNAR_IRON_TIER, -2.0f, -1.0f))
    ));

    // AIOTS (All-In-One Tools)
    public static final DeferredItem<LunarAiotItem> LUNAR_IRON_AIOT = ITEMS.register("lunar_iron_aiot", () -> new LunarAiotItem(
        LUNAR_IRON_TIER, 0, false, new Item.Properties().durability(4000).attributes(SwordItem.createAttributes(LUNAR_IRON_TIER, 4, -2.4f))
    ));
    /**
     * The AIOTs use the sword attribute formula, so this one deals 1 + 3 + 6 = 10 damage at 1.6
     * speed. The integer argument climbs 0, 1, 2, 3 across the four AIOTs.
     */
    public static final DeferredItem<LunarAiotItem> LUNAR_IRON_AIOT_UPGRADED = ITEMS.register("lunar_iron_aiot_upgraded", () -> new LunarAiotItem(
        LUNAR_IRON_TIER, 1, false, new Item.Properties().durability(8000).attributes(SwordItem.createAttributes(LUNAR_IRON_TIER, 6, -2.4f))
    ));
    /**
     * Damage is 1 + 3 + 7 = 11, and speed is 4 - 2.3 = 1.7.
     */
    public static final DeferredItem<LunarAiotItem> LUNAR_IRON_AIOT_5X5 = ITEMS.register("lunar_iron_aiot_5x5", () -> new LunarAiotItem(
        LUNAR_IRON_TIER, 2, false, new Item.Properties().durability(15000).attributes(SwordItem.createAttributes(LUNAR_IRON_TIER, 7, -2.3f))
    ));
    /**
     * This is the only AIOT that passes true for the boolean. It deals 1 + 3 + 9 = 13 damage at
     * 1.8 speed.
     */
    public static final DeferredItem<LunarAiotItem> LUNAR_IRON_AIOT_7X7 = ITEMS.register("lunar_iron_aiot_7x7", () -> new LunarAiotItem(
        LUNAR_IRON_TIER, 3, true, new Item.Properties().durability(25000).attributes(SwordItem.createAttributes(LUNAR_IRON_TIER, 9, -2.2f))
    ));

    // PICARETAS UPGRADA LUNARES
    public static final DeferredItem<UpgradedLunarPickaxeItem> LUNAR_IRON_PICKAXE_UPGRADED = ITEMS.register("lunar_iron_pickaxe_upgraded", () -> new UpgradedLunarPickaxeItem(
        LUNAR_IRON_TIER, 1, new Item.Properties().durability(3000).attributes(PickaxeItem.createAttributes(LUNAR_IRON_TIER, 1.0f, -2.8f))
    ));
    /**
     * Digger attributes add the tier bonus too. The upgraded pickaxe deals 1 + 3 + 1.0 = 5 and
     * this one 1 + 3 + 2.0 = 6, both at 4 - 2.8 = 1.2 speed.
     */
    public static final DeferredItem<UpgradedLunarPickaxeItem> LUNAR_IRON_PICKAXE_5X5 = ITEMS.register("lunar_iron_pickaxe_5x5", () -> new UpgradedLunarPickaxeItem(
        LUNAR_IRON_TIER, 2, new Item.Properties().durability(7500).attributes(PickaxeItem.createAttributes(LUNAR_IRON_TIER, 2.0f, -2.8f))
    ));
    /**
     * Damage is 1 + 3 + 3.0 = 7. The integer argument, 3, continues the 1, 2, 3 run of the
     * upgraded pickaxes.
     */
    public static final DeferredItem<UpgradedLunarPickaxeItem> LUNAR_IRON_PICKAXE_7X7 = ITEMS.register("lunar_iron_pickaxe_7x7", () -> new UpgradedLunarPickaxeItem(
        LUNAR_IRON_TIER, 3, new Item.Properties().durability(16000).attributes(PickaxeItem.createAttributes(LUNAR_IRON_TIER, 3.0f, -2.8f))
    ));

    // MACHADOS UPGRADE LUNARES
    public static final DeferredItem<UpgradedLunarAxeItem> LUNAR_IRON_AXE_UPGRADED = ITEMS.register("lunar_iron_axe_upgraded", () -> new UpgradedLunarAxeItem(
        LUNAR_IRON_TIER, 1, false, new Item.Properties().durability(3000).attributes(AxeItem.createAttributes(LUNAR_IRON_TIER, 6.0f, -3.1f))
    ));
    /**
     * Axe damage is 1 + 3 + 7.0 = 11, and speed is 4 - 3.1 = 0.9. The upgraded axe's 6.0 gives 10.
     */
    public static final DeferredItem<UpgradedLunarAxeItem> LUNAR_IRON_AXE_5X5 = ITEMS.register("lunar_iron_axe_5x5", () -> new UpgradedLunarAxeItem(
        LUNAR_IRON_TIER, 2, false, new Item.Properties().durability(7500).attributes(AxeItem.createAttributes(LUNAR_IRON_TIER, 7.0f, -3.1f))
    ));
    /**
     * The treecapitator passes 0 for the integer where the other upgraded axes pass 1 and 2, and
     * true for the boolean where they pass false. Its -3.0 speed gives 1.0 swings per second
     * instead of 0.9, and it deals 12 damage.
     */
    public static final DeferredItem<UpgradedLunarAxeItem> LUNAR_IRON_AXE_TREECAPITATOR = ITEMS.register("lunar_iron_axe_treecapitator", () -> new UpgradedLunarAxeItem(
        LUNAR_IRON_TIER, 0, true, new Item.Properties().durability(16000).attributes(AxeItem.createAttributes(LUNAR_IRON_TIER, 8.0f, -3.0f))
    ));

    // PÁS UPGRADE LUNARES
    public static final DeferredItem<UpgradedLunarShovelItem> LUNAR_IRON_SHOVEL_UPGRADED = ITEMS.register("lunar_iron_shovel_upgraded", () -> new UpgradedLunarShovelItem(
        LUNAR_IRON_TIER, 1, new Item.Properties().durability(3000).attributes(ShovelItem.createAttributes(LUNAR_IRON_TIER, 1.5f, -3.0f))
    ));
    /**
     * The upgraded shovel's 1.5 gives 5.5 damage and this one's 2.0 gives 6, both at 4 - 3.0 = 1.0
     * speed.
     */
    public static final DeferredItem<UpgradedLunarShovelItem> LUNAR_IRON_SHOVEL_5X5 = ITEMS.register("lunar_iron_shovel_5x5", () -> new UpgradedLunarShovelItem(
        LUNAR_IRON_TIER, 2, new Item.Properties().durability(7500).attributes(ShovelItem.createAttributes(LUNAR_IRON_TIER, 2.0f, -3.0f))
    ));
    /**
     * Damage is 1 + 3 + 2.5 = 6.5, only half a point above the 5x5 shovel.
     */
    public static final DeferredItem<UpgradedLunarShovelItem> LUNAR_IRON_SHOVEL_7X7 = ITEMS.register("lunar_iron_shovel_7x7", () -> new UpgradedLunarShovelItem(
        LUNAR_IRON_TIER, 3, new Item.Properties().durability(16000).attributes(ShovelItem.createAttributes(LUNAR_IRON_TIER, 2.5f, -3.0f))
    ));

    // ENXADAS UPGRADE LUNARES
    public static final DeferredItem<UpgradedLunarHoeItem> LUNAR_IRON_HOE_UPGRADED = ITEMS.register("lunar_iron_hoe_upgraded", () -> new UpgradedLunarHoeItem(
        LUNAR_IRON_TIER, 1, new Item.Properties().durability(3000).attributes(HoeItem.createAttributes(LUNAR_IRON_TIER, -2.0f, -1.0f))
    ));
    /**
     * A negative base lowers damage: the upgraded hoe gives 1 + 3 - 2.0 = 2 and this one 1 + 3 -
     * 1.0 = 3. All hoes swing at 4 - 1.0 = 3.0 per second.
     */
    public static final DeferredItem<UpgradedLunarHoeItem> LUNAR_IRON_HOE_5X5 = ITEMS.register("lunar_iron_hoe_5x5", () -> new UpgradedLunarHoeItem(
        LUNAR_IRON_TIER, 2, new Item.Properties().durability(7500).attributes(HoeItem.createAttributes(LUNAR_IRON_TIER, -1.0f, -1.0f))
    ));
    /**
     * Damage is 1 + 3 + 0.0 = 4, the highest of the hoes.
     */
    public static final DeferredItem<UpgradedLunarHoeItem> LUNAR_IRON_HOE_7X7 = ITEMS.register("lunar_iron_hoe_7x7", () -> new UpgradedLunarHoeItem(
        LUNAR_IRON_TIER, 3, new Item.Properties().durability(16000).attributes(HoeItem.createAttributes(LUNAR_IRON_TIER, 0.0f, -1.0f))
    ));

    // Componentes Tecnológicos e do Energizador
    public static final DeferredItem<Item> SILICON = ITEMS.register("silicon", () -> new Item(new Item.Properties()));
    /**
     * These components are all plain Item instances with default properties, so they differ only
     * by registry id and are listed last in the tab.
     */
    public static final DeferredItem<Item> CIRCUIT_CASING = ITEMS.register("circuit_casing", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> IRON_CORE = ITEMS.register("iron_core", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> GOLD_CORE = ITEMS.register("gold_core", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> DIAMOND_CORE = ITEMS.register("diamond_core", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> IRON_CONTROL_CIRCUIT = ITEMS.register("iron_control_circuit", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> GOLD_CONTROL_CIRCUIT = ITEMS.register("gold_control_circuit", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> DIAMOND_CONTROL_CIRCUIT = ITEMS.register("diamond_control_circuit", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> IRON_AI_CHIP = ITEMS.register("iron_ai_chip", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> GOLD_AI_CHIP = ITEMS.register("gold_ai_chip", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> DIAMOND_AI_CHIP = ITEMS.register("diamond_ai_chip", () -> new Item(new Item.Properties()));

    // Máquinas Industriais do Energizador Lunar
    public static final DeferredBlock<Block> CHARGING_STATION = BLOCKS.register("charging_station", () -> new ChargingStationBlock(
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(2.0F, 6.0F).sound(SoundType.METAL)));
    /**
     * The station's block item uses default properties and carries no special rarity.
     */
    public static final DeferredItem<BlockItem> CHARGING_STATION_ITEM = ITEMS.register("charging_station", () -> new BlockItem(CHARGING_STATION.get(), new Item.Properties()));
    /**
     * BlockEntityType.Builder.of binds the type to the blocks allowed to host it, here only
     * CHARGING_STATION. build(null) passes no data fixer type. The block's get() in the supplier
     * works because block entity types are registered after blocks.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ChargingStationBlockEntity>> CHARGING_STATION_BE = 
        BLOCK_ENTITIES.register("charging_station", () -> BlockEntityType.Builder.of(ChargingStationBlockEntity::new, CHARGING_STATION.get()).build(null));

    /**
     * The pet repair station has slightly higher hardness (2.5) than the charging station (2.0).
     * Like it, the station does not require the correct tool to drop.
     */
    public static final DeferredBlock<Block> PET_REPAIR_STATION = BLOCKS.register("pet_repair_station", () -> new PetRepairStationBlock(
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(2.5F, 6.0F).sound(SoundType.METAL)));
    public static final DeferredItem<BlockItem> PET_REPAIR_STATION_ITEM = ITEMS.register("pet_repair_station", () -> new BlockItem(PET_REPAIR_STATION.get(), new Item.Properties()));
    /**
     * This type is bound only to PET_REPAIR_STATION and gets the block energy capability in
     * registerCapabilities.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PetRepairStationBlockEntity>> PET_REPAIR_STATION_BE =
        BLOCK_ENTITIES.register("pet_repair_station", () -> BlockEntityType.Builder.of(PetRepairStationBlockEntity::new, PET_REPAIR_STATION.get()).build(null));

    /**
     * The refinery uses the same strength and sound as the pet repair station.
     */
    public static final DeferredBlock<Block> BIOFUEL_REFINERY = BLOCKS.register("biofuel_refinery", () -> new BiofuelRefineryBlock(
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(2.5F, 6.0F).sound(SoundType.METAL)));
    public static final DeferredItem<BlockItem> BIOFUEL_REFINERY_ITEM = ITEMS.register("biofuel_refinery", () -> new BlockItem(BIOFUEL_REFINERY.get(), new Item.Properties()));
    /**
     * This type is bound only to BIOFUEL_REFINERY, whose menu factory below ignores the extra
     * buffer.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BiofuelRefineryBlockEntity>> BIOFUEL_REFINERY_BE =
        BLOCK_ENTITIES.register("biofuel_refinery", () -> BlockEntityType.Builder.of(BiofuelRefineryBlockEntity::new, BIOFUEL_REFINERY.get()).build(null));

    /**
     * Both fuel generators use hardness 3.0 and blast resistance 6.0 with metal sounds.
     */
    public static final DeferredBlock<Block> SOLID_FUEL_GENERATOR = BLOCKS.register("solid_fuel_generator", () -> new SolidFuelGeneratorBlock(
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.0F, 6.0F).sound(SoundType.METAL)));
    public static final DeferredItem<BlockItem> SOLID_FUEL_GENERATOR_ITEM = ITEMS.register("solid_fuel_generator", () -> new BlockItem(SOLID_FUEL_GENERATOR.get(), new Item.Properties()));
    /**
     * This type is bound only to SOLID_FUEL_GENERATOR and is exposed as energy storage on every
     * side.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SolidFuelGeneratorBlockEntity>> SOLID_FUEL_GENERATOR_BE =
        BLOCK_ENTITIES.register("solid_fuel_generator", () -> BlockEntityType.Builder.of(SolidFuelGeneratorBlockEntity::new, SOLID_FUEL_GENERATOR.get()).build(null));

    public static final DeferredBlock<Block> BIOFUEL_GENERATOR = BLOCKS.register("biofuel_generator", () -> new BiofuelGeneratorBlock(
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.0F, 6.0F).sound(SoundType.METAL)));
    public static final DeferredItem<BlockItem> BIOFUEL_GENERATOR_ITEM = ITEMS.register("biofuel_generator", () -> new BlockItem(BIOFUEL_GENERATOR.get(), new Item.Properties()));
    /**
     * This type is bound only to BIOFUEL_GENERATOR, following the same pattern as the other
     * machines.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BiofuelGeneratorBlockEntity>> BIOFUEL_GENERATOR_BE =
        BLOCK_ENTITIES.register("biofuel_generator", () -> BlockEntityType.Builder.of(BiofuelGeneratorBlockEntity::new, BIOFUEL_GENERATOR.get()).build(null));

    /**
     * This is the only machine here marked requiresCorrectToolForDrops, so it drops nothing
     * without a suitable tool. Its blast resistance is 12.0, double that of the other machines.
     */
    public static final DeferredBlock<Block> LUNAR_GENERATOR = BLOCKS.register("lunar_generator", () -> new LunarGeneratorBlock(
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(4.5F, 12.0F).requiresCorrectToolForDrops().sound(SoundType.NETHERITE_BLOCK)));
    /**
     * Rarity.EPIC, used on no other item here, changes the colour of the item's name.
     */
    public static final DeferredItem<BlockItem> LUNAR_GENERATOR_ITEM = ITEMS.register("lunar_generator", () -> new BlockItem(LUNAR_GENERATOR.get(), new Item.Properties().rarity(Rarity.EPIC)));
    /**
     * This is the last block entity type. Its energy storage is registered last among the six
     * machines.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LunarGeneratorBlockEntity>> LUNAR_GENERATOR_BE =
        BLOCK_ENTITIES.register("lunar_generator", () -> BlockEntityType.Builder.of(LunarGeneratorBlockEntity::new, LUNAR_GENERATOR.get()).build(null));

    // Menus Gráficos
    public static final DeferredHolder<MenuType<?>, MenuType<LuaBatMenu>> LUA_BAT_MENU = MENUS.register("lua_bat_menu", () -> 
        net.neoforged.neoforge.common.extensions.IMenuTypeExtension.create(LuaBatMenu::new));
    /**
     * IMenuTypeExtension.create builds a menu type whose client factory receives the extra data
     * the server sends when opening it. The creature menus pass their constructors through
     * unchanged.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<FloraBeeMenu>> FLORA_BEE_MENU = MENUS.register("flora_bee_menu", () -> 
        net.neoforged.neoforge.common.extensions.IMenuTypeExtension.create(FloraBeeMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<NexusAllayMenu>> NEXUS_ALLAY_MENU = MENUS.register("nexus_allay_menu", () -> 
        net.neoforged.neoforge.common.extensions.IMenuTypeExtension.create(NexusAllayMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<TritonFrogMenu>> TRITON_FROG_MENU = MENUS.register("triton_frog_menu", () -> 
        net.neoforged.neoforge.common.extensions.IMenuTypeExtension.create(TritonFrogMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<SylvanParrotMenu>> SYLVAN_PARROT_MENU = MENUS.register("sylvan_parrot_menu", () -> 
        net.neoforged.neoforge.common.extensions.IMenuTypeExtension.create(SylvanParrotMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<GeoArmadilloMenu>> GEO_ARMADILLO_MENU = MENUS.register("geo_armadillo_menu", () -> 
        net.neoforged.neoforge.common.extensions.IMenuTypeExtension.create(GeoArmadilloMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<CipherCatMenu>> CIPHER_CAT_MENU = MENUS.register("cipher_cat_menu", () -> 
        net.neoforged.neoforge.common.extensions.IMenuTypeExtension.create(CipherCatMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<VoltRabbitMenu>> VOLT_RABBIT_MENU = MENUS.register("volt_rabbit_menu", () -> 
        net.neoforged.neoforge.common.extensions.IMenuTypeExtension.create(VoltRabbitMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<HunterFoxMenu>> HUNTER_FOX_MENU = MENUS.register("hunter_fox_menu", () -> 
        net.neoforged.neoforge.common.extensions.IMenuTypeExtension.create(HunterFoxMenu::new));

    /**
     * The filter menu uses the same constructor-reference form as the creature menus.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<FilterMenu>> FILTER_MENU = MENUS.register("filter_menu", () -> 
        net.neoforged.neoforge.common.extensions.IMenuTypeExtension.create(FilterMenu::new));

    /**
     * The lambda receives (id, inventory, buffer) but ignores the buffer and calls the
     * two-argument constructor. No data from the server reaches the client menu through this path.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<ChargingStationMenu>> CHARGING_STATION_MENU = MENUS.register("charging_station_menu", () -> 
        net.neoforged.neoforge.common.extensions.IMenuTypeExtension.create((id, inv, data) -> new ChargingStationMenu(id, inv)));

    /**
     * This lambda also ignores the buffer, so the client-side menu is built from the player
     * inventory alone.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<PetRepairStationMenu>> PET_REPAIR_STATION_MENU = MENUS.register("pet_repair_station_menu", () -> 
        net.neoforged.neoforge.common.extensions.IMenuTypeExtension.create((id, inv, data) -> new PetRepairStationMenu(id, inv)));

    public static final DeferredHolder<MenuType<?>, MenuType<BiofuelRefineryMenu>> BIOFUEL_REFINERY_MENU = MENUS.register("biofuel_refinery_menu", () -> 
        net.neoforged.neoforge.common.extensions.IMenuTypeExtension.create((id, inv, data) -> new BiofuelRefineryMenu(id, inv)));

    public static final DeferredHolder<MenuType<?>, MenuType<SolidFuelGeneratorMenu>> SOLID_FUEL_GENERATOR_MENU = MENUS.register("solid_fuel_generator_menu", () -> 
        net.neoforged.neoforge.common.extensions.IMenuTypeExtension.create((id, inv, data) -> new SolidFuelGeneratorMenu(id, inv)));

    public static final DeferredHolder<MenuType<?>, MenuType<BiofuelGeneratorMenu>> BIOFUEL_GENERATOR_MENU = MENUS.register("biofuel_generator_menu", () -> 
        net.neoforged.neoforge.common.extensions.IMenuTypeExtension.create((id, inv, data) -> new BiofuelGeneratorMenu(id, inv)));

    /**
     * The lunar generator menu follows the same buffer-ignoring lambda as the other five machine
     * menus.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<LunarGeneratorMenu>> LUNAR_GENERATOR_MENU = MENUS.register("lunar_generator_menu", () -> 
        net.neoforged.neoforge.common.extensions.IMenuTypeExtension.create((id, inv, data) -> new LunarGeneratorMenu(id, inv)));

    // Aba da Criatividade
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> LUA_TAB = CREATIVE_MODE_TABS.register("lua_tab", () -> CreativeModeTab.builder()
        .title(Component.literal("§bLua AI§r"))
        .withTabsBefore(CreativeModeTabs.COMBAT)
        .icon(() -> LUA_CORE.get().getDefaultInstance())
        .displayItems((parameters, output) -> {
            // The order of the accept calls is the order shown in the tab. Adding the same stack
            // twice makes the tab build fail, so a new item belongs in exactly one call here.
            output.accept(LUA_GUIDE_BOOK.get());
            output.accept(LUA_CORE.get());
            output.accept(FLORA_CORE.get());
            output.accept(NEXUS_CORE.get());
            output.accept(TRITON_CORE.get());
            output.accept(SYLVAN_CORE.get());
            output.accept(GEO_CORE.get());
            output.accept(CIPHER_CORE.get());
            output.accept(VOLT_CORE.get());
            output.accept(HUNTER_CORE.get());
            output.accept(COMMAND_WAND.get());
            output.accept(UNIVERSAL_FILTER.get());
            // The wrenches and the pet repair station item are grouped right after the utility
            // items.
            output.accept(IRON_REPAIR_WRENCH.get());
            output.accept(GOLD_REPAIR_WRENCH.get());
            output.accept(DIAMOND_REPAIR_WRENCH.get());
            output.accept(PET_REPAIR_STATION_ITEM.get());
            // The lunar iron chain is listed from ore to storage block.
            output.accept(LUNAR_IRON_ORE_ITEM.get());
            output.accept(RAW_LUNAR_IRON.get());
            output.accept(LUNAR_IRON_INGOT.get());
            output.accept(LUNAR_IRON_BLOCK_ITEM.get());
            // The flasks come before the sunflower seeds and foods.
            output.accept(EMPTY_BIOFUEL_FLASK.get());
            output.accept(BIOFUEL_FLASK.get());
            output.accept(SUNFLOWER_SEEDS.get());
            output.accept(ROASTED_SUNFLOWER_SEEDS.get());
            output.accept(SUNFLOWER_BREAD.get());
            output.accept(PUMPKIN_SUNFLOWER_SOUP.get());
            output.accept(MUSHROOM_SUNFLOWER_SOUP.get());
            // The refinery's block item sits between the mushroom and rabbit soups, so its tab
            // position follows this call order rather than its group.
            output.accept(BIOFUEL_REFINERY_ITEM.get());
            output.accept(RABBIT_SUNFLOWER_SOUP.get());
            output.accept(EMPTY_CUP.get());
            output.accept(FRUIT_JUICER.get());
            output.accept(MELON_JUICE.get());
            output.accept(CARROT_JUICE.get());
            // The charging station and the four generators are listed together, before the
            // batteries.
            output.accept(CHARGING_STATION_ITEM.get());
            output.accept(SOLID_FUEL_GENERATOR_ITEM.get());
            output.accept(BIOFUEL_GENERATOR_ITEM.get());
            output.accept(LUNAR_GENERATOR_ITEM.get());
            output.accept(LUA_BATTERY.get());
            output.accept(IRON_LUA_BATTERY.get());
            output.accept(GOLD_LUA_BATTERY.get());
            output.accept(DIAMOND_LUA_BATTERY.get());
            // The armors are listed from leather to netherite.
            output.accept(LUA_LEATHER_ARMOR.get());
            output.accept(LUA_IRON_ARMOR.get());
            output.accept(LUA_GOLD_ARMOR.get());
            output.accept(LUA_DIAMOND_ARMOR.get());
            output.accept(LUA_NETHERITE_ARMOR.get());
            // The wooden claws are followed by the three sticks before the remaining claws, so the
            // tab interleaves them.
            output.accept(LUA_WOODEN_CLAWS.get());
            output.accept(LUA_IRON_STICK.get());
            output.accept(LUA_GOLD_STICK.get());
            output.accept(LUA_DIAMOND_STICK.get());
            output.accept(LUA_IRON_CLAWS.get());
            output.accept(LUA_GOLD_CLAWS.get());
            output.accept(LUA_DIAMOND_CLAWS.get());
            output.accept(LUA_NETHERITE_CLAWS.get());
            output.accept(LUA_WOODEN_WINGS.get());
            output.accept(LUA_IRON_WINGS.get());
            output.accept(LUA_GOLD_WINGS.get());
            output.accept(LUA_DIAMOND_WINGS.get());
            output.accept(LUA_NETHERITE_WINGS.get());
            output.accept(LUA_LENS.get());
            output.accept(LUA_WOODEN_VISOR.get());
            output.accept(LUA_IRON_VISOR.get());
            output.accept(LUA_GOLD_VISOR.get());
            output.accept(LUA_DIAMOND_VISOR.get());
            output.accept(LUA_NETHERITE_VISOR.get());
            // The swords come before the basic tools, then the AIOTs, then the upgraded tools.
            output.accept(LUNAR_IRON_SWORD.get());
            output.accept(LUNAR_IRON_SWORD_UPGRADED.get());
            output.accept(LUNAR_IRON_SWORD_5X5.get());
            output.accept(LUNAR_IRON_SWORD_7X7.get());
            output.accept(LUNAR_IRON_PICKAXE.get());
            output.accept(LUNAR_IRON_AXE.get());
            output.accept(LUNAR_IRON_SHOVEL.get());
            output.accept(LUNAR_IRON_HOE.get());
            output.accept(LUNAR_IRON_AIOT.get());
            output.accept(LUNAR_IRON_AIOT_UPGRADED.get());
            output.accept(LUNAR_IRON_AIOT_5X5.get());
            output.accept(LUNAR_IRON_AIOT_7X7.get());
            output.accept(LUNAR_IRON_PICKAXE_UPGRADED.get());
            output.accept(LUNAR_IRON_PICKAXE_5X5.get());
            output.accept(LUNAR_IRON_PICKAXE_7X7.get());
            output.accept(LUNAR_IRON_SHOVEL_UPGRADED.get());
            output.accept(LUNAR_IRON_SHOVEL_5X5.get());
            output.accept(LUNAR_IRON_SHOVEL_7X7.get());
            output.accept(LUNAR_IRON_HOE_UPGRADED.get());
            output.accept(LUNAR_IRON_HOE_5X5.get());
            output.accept(LUNAR_IRON_HOE_7X7.get());
            output.accept(LUNAR_IRON_AXE_UPGRADED.get());
            output.accept(LUNAR_IRON_AXE_5X5.get());
            output.accept(LUNAR_IRON_AXE_TREECAPITATOR.get());
            // The crafting components close the item list, before any enchanted books.
            output.accept(SILICON.get());
            output.accept(CIRCUIT_CASING.get());
            output.accept(IRON_CORE.get());
            output.accept(GOLD_CORE.get());
            output.accept(DIAMOND_CORE.get());
            output.accept(IRON_CONTROL_CIRCUIT.get());
            output.accept(GOLD_CONTROL_CIRCUIT.get());
            output.accept(DIAMOND_CONTROL_CIRCUIT.get());
            output.accept(IRON_AI_CHIP.get());
            output.accept(GOLD_AI_CHIP.get());
            output.accept(DIAMOND_AI_CHIP.get());

            // Livros encantados dos encantamentos do mod, quando presentes no registro
            parameters.holders().lookup(Registries.ENCHANTMENT).ifPresent(reg -> {
                // The enchantment lookup and each reg.get(key) return an Optional, so an
                // enchantment missing from the loaded data is skipped without error. The loop
                // makes one book per level from 1 to 3, and each is a distinct stack that does not
                // trip the duplicate check.
                reg.get(LuaEnchantments.SONIC_RADAR).ifPresent(h -> {
                    for (int i = 1; i <= 3; i++) {
                        output.accept(EnchantedBookItem.createForEnchantment(new EnchantmentInstance(h, i)));
                    }
                });
                // Only a level 1 book is added for this enchantment.
                reg.get(LuaEnchantments.THERMAL_SCANNER).ifPresent(h -> {
                    output.accept(EnchantedBookItem.createForEnchantment(new EnchantmentInstance(h, 1)));
                });
                reg.get(LuaEnchantments.OPTIC_SAVER).ifPresent(h -> {
                    output.accept(EnchantedBookItem.createForEnchantment(new EnchantmentInstance(h, 1)));
                });
                // Three books, for levels 1, 2 and 3.
                reg.get(LuaEnchantments.SHOULDER_FLIGHT).ifPresent(h -> {
                    for (int i = 1; i <= 3; i++) {
                        output.accept(EnchantedBookItem.createForEnchantment(new EnchantmentInstance(h, i)));
                    }
                });
                reg.get(LuaEnchantments.TURBO_THRUST).ifPresent(h -> {
                    for (int i = 1; i <= 3; i++) {
                        output.accept(EnchantedBookItem.createForEnchantment(new EnchantmentInstance(h, i)));
                    }
                });
                // Only a level 1 book is added, as for the other single-level entries.
                reg.get(LuaEnchantments.SILENT_FLIGHT).ifPresent(h -> {
                    output.accept(EnchantedBookItem.createForEnchantment(new EnchantmentInstance(h, 1)));
                });
                reg.get(LuaEnchantments.AERO_SAVER).ifPresent(h -> {
                    output.accept(EnchantedBookItem.createForEnchantment(new EnchantmentInstance(h, 1)));
                });
                reg.get(LuaEnchantments.CYBER_SLASH).ifPresent(h -> {
                    for (int i = 1; i <= 3; i++) {
                        output.accept(EnchantedBookItem.createForEnchantment(new EnchantmentInstance(h, i)));
                    }
                });
                reg.get(LuaEnchantments.KINETIC_SHIELD).ifPresent(h -> {
                    for (int i = 1; i <= 3; i++) {
                        output.accept(EnchantedBookItem.createForEnchantment(new EnchantmentInstance(h, i)));
                    }
                });
                reg.get(LuaEnchantments.ENERGY_SIPHON).ifPresent(h -> {
                    for (int i = 1; i <= 3; i++) {
                        output.accept(EnchantedBookItem.createForEnchantment(new EnchantmentInstance(h, i)));
                    }
                });
                reg.get(LuaEnchantments.LUNAR_MAGNET).ifPresent(h -> {
                    for (int i = 1; i <= 3; i++) {
                        output.accept(EnchantedBookItem.createForEnchantment(new EnchantmentInstance(h, i)));
                    }
                });
                // This enchantment gets only two books, for levels 1 and 2.
                reg.get(LuaEnchantments.NANO_REPAIR).ifPresent(h -> {
                    for (int i = 1; i <= 2; i++) {
                        output.accept(EnchantedBookItem.createForEnchantment(new EnchantmentInstance(h, i)));
                    }
                });
            });
        })
        .build());

    /**
     * Construtor principal executado no momento do carregamento do mod pelo framework NeoForge.
     *
     * @param modEventBus O barramento de eventos do mod para inscrições.
     * @param modContainer O contêiner gerenciador do ciclo de vida do mod.
     */
    public LuaAI(IEventBus modEventBus, ModContainer modContainer) {
        // No mod-bus event fires while the constructor runs, so adding these listeners before or
        // after the deferred registers makes no difference. They only need to be in place before
        // construction ends.
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::registerAttributes);
        modEventBus.addListener(this::registerCapabilities);
        modEventBus.addListener(this::registerPayloadHandlers);

        // register(modEventBus) subscribes a deferred register to the registry event. If one of
        // these calls is left out, every holder in that register stays unbound and its get()
        // fails.
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        ENTITY_TYPES.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        MENUS.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
        // The recipe serializer register must also be attached, or recipes using these types
        // cannot be decoded.
        RECIPE_SERIALIZERS.register(modEventBus);

        // Passing a Class object subscribes that class's static event handlers on the game bus,
        // not on the mod bus.
        NeoForge.EVENT_BUS.register(ChatEventHandler.class);
        // Config.SPEC is registered as a common config, so it is loaded on both client and server.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // Checking FMLEnvironment.dist keeps LuaAIClient unloaded on a dedicated server, where the
        // client-only game classes it may use do not exist.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            LuaAIClient.registrarCliente(modEventBus, modContainer);
        }
    }

    /**
     * Evento comum executado tanto no client quanto no server.
     *
     * @param event O evento de instalação FML.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        // The message is logged once per launch, when the common setup event fires.
        LOGGER.info("Lua AI: Sistema e Módulos inicializados com sucesso!");
    }

    /**
     * Registra o payload de voz tratado no cliente.
     *
     * @param event O evento de registro de payloads.
     */
    private void registerPayloadHandlers(final RegisterPayloadHandlersEvent event) {
        // registrar("luaai") scopes the payloads to this namespace. versioned("1.0") sets the
        // version that client and server compare while negotiating the connection.
        PayloadRegistrar registrar = event.registrar("luaai").versioned("1.0");
        // playToClient declares the payload as sent from server to client only. It is registered
        // on both sides so the server can encode it, and the handler runs only on the receiving
        // client.
        registrar.playToClient(
            LuaVoicePayload.TYPE,
            LuaVoicePayload.STREAM_CODEC,
            (LuaVoicePayload payload, IPayloadContext context) -> {
                // enqueueWork hands the block to the main game thread, so the text is handled
                // there rather than wherever the handler was invoked.
                context.enqueueWork(() -> {
                    System.out.println("[Lua Client Debug] Pacote de voz recebido com texto: " + payload.texto());
                    LuaVoiceService.falar(payload.texto());
                });
            }
        );
    }

    /**
     * Registrador de atributos personalizados para as criaturas vivas do mod.
     *
     * @param event O evento de criação de entidade do NeoForge.
     */
    private void registerAttributes(final EntityAttributeCreationEvent event) {
        // This event fires after the registries are filled, so get() on the entity holders is safe
        // here. Each createAttributes() returns a builder that is built once per type.
        event.put(LUA_BAT.get(), LuaBatEntity.createAttributes().build());
        event.put(FLORA_BEE.get(), FloraBeeEntity.createAttributes().build());
        event.put(NEXUS_ALLAY.get(), NexusAllayEntity.createAttributes().build());
        event.put(TRITON_FROG.get(), TritonFrogEntity.createAttributes().build());
        event.put(SYLVAN_PARROT.get(), SylvanParrotEntity.createAttributes().build());
        event.put(GEO_ARMADILLO.get(), GeoArmadilloEntity.createAttributes().build());
        event.put(CIPHER_CAT.get(), CipherCatEntity.createAttributes().build());
        event.put(VOLT_RABBIT.get(), VoltRabbitEntity.createAttributes().build());
        // There are nine put calls, one for each entity type registered above.
        event.put(HUNTER_FOX.get(), HunterFoxEntity.createAttributes().build());
    }

    /**
     * Registrador das capacidades de energia das máquinas e baterias.
     *
     * @param event O evento de registro de capacidades.
     */
    private void registerCapabilities(final RegisterCapabilitiesEvent event) {
        // The provider ignores side, so the same storage answers for every face and for a null
        // side. getEnergyStorage() is called again on each capability query.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, CHARGING_STATION_BE.get(), 
            (ChargingStationBlockEntity be, net.minecraft.core.Direction side) -> be.getEnergyStorage());
        
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, PET_REPAIR_STATION_BE.get(), 
            (PetRepairStationBlockEntity be, net.minecraft.core.Direction side) -> be.getEnergyStorage());

        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, BIOFUEL_REFINERY_BE.get(), 
            (BiofuelRefineryBlockEntity be, net.minecraft.core.Direction side) -> be.getEnergyStorage());

        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, SOLID_FUEL_GENERATOR_BE.get(), 
            (SolidFuelGeneratorBlockEntity be, net.minecraft.core.Direction side) -> be.getEnergyStorage());

        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, BIOFUEL_GENERATOR_BE.get(), 
            (BiofuelGeneratorBlockEntity be, net.minecraft.core.Direction side) -> be.getEnergyStorage());

        // The lunar generator is the last of the six machine block entities given block energy
        // storage.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, LUNAR_GENERATOR_BE.get(), 
            (LunarGeneratorBlockEntity be, net.minecraft.core.Direction side) -> be.getEnergyStorage());

        // A new BatteryEnergyStorage wraps the stack on every query, so anything the wrapper holds
        // beyond the stack itself is not kept between queries. One provider serves all four
        // battery items.
        event.registerItem(Capabilities.EnergyStorage.ITEM, (stack, ctx) -> new BatteryEnergyStorage(stack), 
            LUA_BATTERY.get(), IRON_LUA_BATTERY.get(), GOLD_LUA_BATTERY.get(), DIAMOND_LUA_BATTERY.get());
    }
}
