// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names, created plainly under minecraft: ids, with their tags filled.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

import java.util.function.Supplier;

/**
 * Tag members are added in code by the static block below, where the game reads them from
 * data-pack tag files, and each tag holds only the blocks created here.
 */
public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().air()));
    public static final Block CAVE_AIR = register("cave_air", new Block(Properties.of().air()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().mapColor(MapColor.WATER).liquid().replaceable().strength(100.0F)));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of().liquid().replaceable().strength(100.0F).lightLevel(s -> 15)));

    // stone and ores
    public static final Block STONE = register("stone", stone(1.5F, 6.0F).standInDrops(() -> Items.COBBLESTONE, 1, 1, false));
    public static final Block COBBLESTONE = register("cobblestone", stone(2.0F, 6.0F));
    public static final Block DEEPSLATE = register("deepslate", stone(3.0F, 6.0F).standInDrops(() -> Items.COBBLED_DEEPSLATE, 1, 1, false));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", stone(3.5F, 6.0F));
    public static final Block GRANITE = register("granite", stone(1.5F, 6.0F));
    public static final Block DIORITE = register("diorite", stone(1.5F, 6.0F));
    public static final Block ANDESITE = register("andesite", stone(1.5F, 6.0F));
    public static final Block NETHERRACK = register("netherrack", stone(0.4F, 0.4F));
    public static final Block OBSIDIAN = register("obsidian", stone(50.0F, 1200.0F));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F, 3600000.0F)));
    public static final Block COAL_ORE = register("coal_ore", ore(() -> Items.COAL, 1, 1));
    /**
     * Deepslate ores here reuse the plain ores' hardness of 3, where the game gives them 4.5.
     */
    public static final Block DEEPSLATE_COAL_ORE = register("deepslate_coal_ore", ore(() -> Items.COAL, 1, 1));
    public static final Block IRON_ORE = register("iron_ore", ore(() -> Items.RAW_IRON, 1, 1));
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", ore(() -> Items.RAW_IRON, 1, 1));
    public static final Block COPPER_ORE = register("copper_ore", ore(() -> Items.RAW_COPPER, 2, 5));
    public static final Block DEEPSLATE_COPPER_ORE = register("deepslate_copper_ore", ore(() -> Items.RAW_COPPER, 2, 5));
    public static final Block GOLD_ORE = register("gold_ore", ore(() -> Items.RAW_GOLD, 1, 1));
    public static final Block DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", ore(() -> Items.RAW_GOLD, 1, 1));
    public static final Block NETHER_GOLD_ORE = register("nether_gold_ore", ore(() -> Items.GOLD_NUGGET, 2, 6));
    /**
     * Fortune multiplies redstone as for an ore, so a roll of 5 with a bonus of 2 gives 15, where
     * the game's redstone ore adds a plain bonus instead.
     */
    public static final Block REDSTONE_ORE = register("redstone_ore", ore(() -> Items.REDSTONE, 4, 5));
    public static final Block DEEPSLATE_REDSTONE_ORE = register("deepslate_redstone_ore", ore(() -> Items.REDSTONE, 4, 5));
    public static final Block LAPIS_ORE = register("lapis_ore", ore(() -> Items.LAPIS_LAZULI, 4, 9));
    public static final Block DEEPSLATE_LAPIS_ORE = register("deepslate_lapis_ore", ore(() -> Items.LAPIS_LAZULI, 4, 9));
    public static final Block DIAMOND_ORE = register("diamond_ore", ore(() -> Items.DIAMOND, 1, 1));
    public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", ore(() -> Items.DIAMOND, 1, 1));
    public static final Block EMERALD_ORE = register("emerald_ore", ore(() -> Items.EMERALD, 1, 1));
    public static final Block DEEPSLATE_EMERALD_ORE = register("deepslate_emerald_ore", ore(() -> Items.EMERALD, 1, 1));
    public static final Block NETHER_QUARTZ_ORE = register("nether_quartz_ore", ore(() -> Items.QUARTZ, 1, 1));
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", stone(30.0F, 1200.0F));
    public static final Block COAL_BLOCK = register("coal_block", stone(5.0F, 6.0F));
    public static final Block IRON_BLOCK = register("iron_block", stone(5.0F, 6.0F));
    public static final Block GOLD_BLOCK = register("gold_block", stone(3.0F, 6.0F));
    public static final Block DIAMOND_BLOCK = register("diamond_block", stone(5.0F, 6.0F));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new PoweredBlock(Properties.of().requiresCorrectToolForDrops().strength(5.0F, 6.0F)));

    // soil
    public static final Block DIRT = register("dirt", soil(0.5F));
    public static final Block GRASS_BLOCK = register("grass_block", soil(0.6F).standInDrops(() -> Items.DIRT, 1, 1, false));
    public static final Block COARSE_DIRT = register("coarse_dirt", soil(0.5F));
    public static final Block ROOTED_DIRT = register("rooted_dirt", soil(0.5F));
    public static final Block PODZOL = register("podzol", soil(0.5F).standInDrops(() -> Items.DIRT, 1, 1, false));
    public static final Block MYCELIUM = register("mycelium", soil(0.6F).standInDrops(() -> Items.DIRT, 1, 1, false));
    public static final Block MUD = register("mud", soil(0.5F));
    public static final Block MUDDY_MANGROVE_ROOTS = register("muddy_mangrove_roots", soil(0.7F));
    public static final Block MOSS_BLOCK = register("moss_block", soil(0.1F));
    public static final Block DIRT_PATH = register("dirt_path", soil(0.65F).standInDrops(() -> Items.DIRT, 1, 1, false));
    public static final Block FARMLAND = register("farmland", new FarmBlock(Properties.of().mapColor(MapColor.DIRT).strength(0.6F).randomTicks()).standInDrops(() -> Items.DIRT, 1, 1, false));
    /**
     * Sand here is a plain block with no gravity, unlike the game's falling sand.
     */
    public static final Block SAND = register("sand", soil(0.5F));
    public static final Block RED_SAND = register("red_sand", soil(0.5F));
    /**
     * Breaking it gives its own item, where the game's suspicious sand and gravel drop nothing.
     */
    public static final Block SUSPICIOUS_SAND = register("suspicious_sand", soil(0.25F));
    /**
     * Gravel always gives itself here, never the flint the game's gravel can drop, and it does not
     * fall.
     */
    public static final Block GRAVEL = register("gravel", soil(0.6F));
    public static final Block SUSPICIOUS_GRAVEL = register("suspicious_gravel", soil(0.25F));
    public static final Block CLAY = register("clay", soil(0.6F).standInDrops(() -> Items.CLAY_BALL, 4, 4, false));
    public static final Block CRIMSON_NYLIUM = register("crimson_nylium", stone(0.4F, 0.4F).standInDrops(() -> Items.NETHERRACK, 1, 1, false));
    public static final Block WARPED_NYLIUM = register("warped_nylium", stone(0.4F, 0.4F).standInDrops(() -> Items.NETHERRACK, 1, 1, false));
    /**
     * Ice drops its own item here, where the game's ice drops nothing without silk touch.
     */
    public static final Block ICE = register("ice", new Block(Properties.of().strength(0.5F).noOcclusion()));
    public static final Block FROSTED_ICE = register("frosted_ice", new Block(Properties.of().strength(0.5F).noOcclusion()));

    // trees
    public static final Block OAK_LOG = register("oak_log", log());
    public static final Block SPRUCE_LOG = register("spruce_log", log());
    public static final Block BIRCH_LOG = register("birch_log", log());
    public static final Block JUNGLE_LOG = register("jungle_log", log());
    public static final Block ACACIA_LOG = register("acacia_log", log());
    public static final Block DARK_OAK_LOG = register("dark_oak_log", log());
    public static final Block MANGROVE_LOG = register("mangrove_log", log());
    public static final Block CHERRY_LOG = register("cherry_log", log());
    public static final Block OAK_LEAVES = register("oak_leaves", leaves(() -> Items.OAK_SAPLING));
    public static final Block SPRUCE_LEAVES = register("spruce_leaves", leaves(() -> Items.SPRUCE_SAPLING));
    public static final Block BIRCH_LEAVES = register("birch_leaves", leaves(() -> Items.BIRCH_SAPLING));
    public static final Block JUNGLE_LEAVES = register("jungle_leaves", leaves(() -> Items.JUNGLE_SAPLING));
    public static final Block ACACIA_LEAVES = register("acacia_leaves", leaves(() -> Items.ACACIA_SAPLING));
    public static final Block DARK_OAK_LEAVES = register("dark_oak_leaves", leaves(() -> Items.DARK_OAK_SAPLING));
    public static final Block MANGROVE_LEAVES = register("mangrove_leaves", leaves(() -> Items.STICK));
    public static final Block CHERRY_LEAVES = register("cherry_leaves", leaves(() -> Items.CHERRY_SAPLING));
    public static final Block OAK_SAPLING = register("oak_sapling", sapling(() -> OAK_LOG, () -> OAK_LEAVES));
    public static final Block SPRUCE_SAPLING = register("spruce_sapling", sapling(() -> SPRUCE_LOG, () -> SPRUCE_LEAVES));
    public static final Block BIRCH_SAPLING = register("birch_sapling", sapling(() -> BIRCH_LOG, () -> BIRCH_LEAVES));
    public static final Block JUNGLE_SAPLING = register("jungle_sapling", sapling(() -> JUNGLE_LOG, () -> JUNGLE_LEAVES));
    public static final Block ACACIA_SAPLING = register("acacia_sapling", sapling(() -> ACACIA_LOG, () -> ACACIA_LEAVES));
    public static final Block DARK_OAK_SAPLING = register("dark_oak_sapling", sapling(() -> DARK_OAK_LOG, () -> DARK_OAK_LEAVES));
    public static final Block CHERRY_SAPLING = register("cherry_sapling", sapling(() -> CHERRY_LOG, () -> CHERRY_LEAVES));
    public static final Block OAK_PLANKS = register("oak_planks", wood(2.0F));
    public static final Block SPRUCE_PLANKS = register("spruce_planks", wood(2.0F));
    public static final Block BIRCH_PLANKS = register("birch_planks", wood(2.0F));
    public static final Block BAMBOO = register("bamboo", new Block(plant().strength(1.0F)));
    public static final Block BAMBOO_SAPLING = register("bamboo_sapling", new Block(plant().strength(1.0F)).standInDrops(() -> Items.BAMBOO, 1, 1, false));
    public static final Block SHROOMLIGHT = register("shroomlight", new Block(Properties.of().strength(1.0F).lightLevel(s -> 15)));
    public static final Block NETHER_WART_BLOCK = register("nether_wart_block", new Block(Properties.of().strength(1.0F)));
    public static final Block WARPED_WART_BLOCK = register("warped_wart_block", new Block(Properties.of().strength(1.0F)));
    /**
     * Bee nests drop their own item here, where the game's drop nothing without silk touch.
     */
    public static final Block BEE_NEST = register("bee_nest", wood(0.3F));
    public static final Block BEEHIVE = register("beehive", wood(0.6F));

    // plants and crops
    public static final Block DANDELION = register("dandelion", flower());
    public static final Block POPPY = register("poppy", flower());
    public static final Block BLUE_ORCHID = register("blue_orchid", flower());
    public static final Block ALLIUM = register("allium", flower());
    public static final Block AZURE_BLUET = register("azure_bluet", flower());
    public static final Block RED_TULIP = register("red_tulip", flower());
    public static final Block ORANGE_TULIP = register("orange_tulip", flower());
    public static final Block WHITE_TULIP = register("white_tulip", flower());
    public static final Block PINK_TULIP = register("pink_tulip", flower());
    public static final Block OXEYE_DAISY = register("oxeye_daisy", flower());
    public static final Block CORNFLOWER = register("cornflower", flower());
    public static final Block LILY_OF_THE_VALLEY = register("lily_of_the_valley", flower());
    public static final Block TORCHFLOWER = register("torchflower", flower());
    public static final Block SUNFLOWER = register("sunflower", flower());
    public static final Block LILAC = register("lilac", flower());
    public static final Block ROSE_BUSH = register("rose_bush", flower());
    public static final Block PEONY = register("peony", flower());
    /**
     * Short grass gives a seed on about half of the breaks (a count of 0 or 1), where the game's
     * chance is one in eight.
     */
    public static final Block SHORT_GRASS = register("short_grass", new Block(plant().replaceable()).standInDrops(() -> Items.WHEAT_SEEDS, 0, 1, false));
    /**
     * Cactus gets no age property here, unlike the game's.
     */
    public static final Block CACTUS = register("cactus", new Block(Properties.of().strength(0.4F).noOcclusion().randomTicks()));
    public static final Block SUGAR_CANE = register("sugar_cane", new AgedBlock(BlockStateProperties.AGE_15, plant().randomTicks()));
    public static final Block KELP = register("kelp", new UnderwaterPlant(BlockStateProperties.AGE_25, plant().randomTicks()));
    public static final Block KELP_PLANT = register("kelp_plant", new UnderwaterPlant(null, plant()).standInDrops(() -> Items.KELP, 1, 1, false));
    public static final Block WHEAT = register("wheat", new CropBlock(crop()).standInHarvest(() -> Items.WHEAT, 1, 1));
    public static final Block CARROTS = register("carrots", new SeedCrop(BlockStateProperties.AGE_7, () -> Items.CARROT, crop()).standInHarvest(() -> Items.CARROT, 2, 5));
    public static final Block POTATOES = register("potatoes", new SeedCrop(BlockStateProperties.AGE_7, () -> Items.POTATO, crop()).standInHarvest(() -> Items.POTATO, 2, 5));
    public static final Block BEETROOTS = register("beetroots", new SeedCrop(BlockStateProperties.AGE_3, () -> Items.BEETROOT_SEEDS, crop()).standInHarvest(() -> Items.BEETROOT, 1, 1));
    public static final Block TORCHFLOWER_CROP = register("torchflower_crop", new SeedCrop(BlockStateProperties.AGE_1, () -> Items.TORCHFLOWER_SEEDS, crop()).standInHarvest(() -> Items.TORCHFLOWER, 1, 1));
    public static final Block PITCHER_CROP = register("pitcher_crop", new SeedCrop(BlockStateProperties.AGE_4, () -> Items.PITCHER_POD, crop()).standInHarvest(() -> Items.PITCHER_PLANT, 1, 1));
    public static final Block COCOA = register("cocoa", new CocoaBlock(plant().strength(0.2F, 3.0F).randomTicks()));
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new SweetBerryBushBlock(plant().randomTicks()));
    public static final Block CAVE_VINES = register("cave_vines", new CaveVinesBlock(plant().randomTicks()));
    public static final Block CAVE_VINES_PLANT = register("cave_vines_plant", new CaveVinesBlock(plant()));
    /**
     * Melon drops 3 to 7 slices with an uncapped ore-style fortune multiplier, where the game caps
     * melon drops at 9.
     */
    public static final Block MELON = register("melon", new Block(Properties.of().strength(1.0F)).standInDrops(() -> Items.MELON_SLICE, 3, 7, true));
    public static final Block PUMPKIN = register("pumpkin", new Block(Properties.of().strength(1.0F)));
    public static final Block HAY_BLOCK = register("hay_block", new Block(Properties.of().strength(0.5F)));
    public static final Block COBWEB = register("cobweb", new Block(Properties.of().noCollission().requiresCorrectToolForDrops().strength(4.0F)).standInDrops(() -> Items.STRING, 1, 1, false));

    // work blocks and containers
    public static final Block CRAFTING_TABLE = register("crafting_table", wood(2.5F));
    public static final Block FURNACE = register("furnace", new FurnaceBlock(Properties.of().requiresCorrectToolForDrops().strength(3.5F)));
    public static final Block SMOKER = register("smoker", new FurnaceBlock(Properties.of().requiresCorrectToolForDrops().strength(3.5F)));
    public static final Block BLAST_FURNACE = register("blast_furnace", new FurnaceBlock(Properties.of().requiresCorrectToolForDrops().strength(3.5F)));
    public static final Block STONECUTTER = register("stonecutter", new StonecutterBlock(Properties.of().requiresCorrectToolForDrops().strength(3.5F).noOcclusion()));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().mapColor(MapColor.WOOD).strength(2.5F).noOcclusion()));
    /**
     * The trapped chest is built from the same class as the chest, where the game gives it a class
     * of its own.
     */
    public static final Block TRAPPED_CHEST = register("trapped_chest", new ChestBlock(Properties.of().mapColor(MapColor.WOOD).strength(2.5F).noOcclusion()));
    public static final Block BARREL = register("barrel", new BarrelBlock(Properties.of().mapColor(MapColor.WOOD).strength(2.5F)));
    public static final Block RED_BED = register("red_bed", new BedBlock(Properties.of().strength(0.2F).noOcclusion()));
    public static final Block WHITE_BED = register("white_bed", new BedBlock(Properties.of().strength(0.2F).noOcclusion()));
    public static final Block TORCH = register("torch", new Block(Properties.of().noCollission().instabreak().lightLevel(s -> 14)));
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3F).noOcclusion()).standInDrops(() -> Items.AIR, 0, 0, false));

    static {
        // The game registers fluids where they are declared; here they join the fluid registry
        // only when this class loads.
        BuiltInRegistries.FLUID.register(ResourceLocation.withDefaultNamespace("empty"), Fluids.EMPTY);
        BuiltInRegistries.FLUID.register(ResourceLocation.withDefaultNamespace("water"), Fluids.WATER);
        BuiltInRegistries.FLUID.register(ResourceLocation.withDefaultNamespace("flowing_water"), Fluids.FLOWING_WATER);
        BuiltInRegistries.FLUID.register(ResourceLocation.withDefaultNamespace("lava"), Fluids.LAVA);
        BuiltInRegistries.FLUID.register(ResourceLocation.withDefaultNamespace("flowing_lava"), Fluids.FLOWING_LAVA);

        // LOGS holds only these eight logs, without the stripped logs and wood the game's tag
        // includes.
        BlockTags.LOGS.add(OAK_LOG, SPRUCE_LOG, BIRCH_LOG, JUNGLE_LOG, ACACIA_LOG, DARK_OAK_LOG, MANGROVE_LOG, CHERRY_LOG);
        BlockTags.LOGS_THAT_BURN.addTag(BlockTags.LOGS);
        BlockTags.LEAVES.add(OAK_LEAVES, SPRUCE_LEAVES, BIRCH_LEAVES, JUNGLE_LEAVES, ACACIA_LEAVES, DARK_OAK_LEAVES, MANGROVE_LEAVES, CHERRY_LEAVES);
        BlockTags.SAPLINGS.add(OAK_SAPLING, SPRUCE_SAPLING, BIRCH_SAPLING, JUNGLE_SAPLING, ACACIA_SAPLING, DARK_OAK_SAPLING, CHERRY_SAPLING);
        BlockTags.PLANKS.add(OAK_PLANKS, SPRUCE_PLANKS, BIRCH_PLANKS);
        BlockTags.SAND.add(SAND, RED_SAND, SUSPICIOUS_SAND);
        BlockTags.DIRT.add(DIRT, GRASS_BLOCK, PODZOL, COARSE_DIRT, MYCELIUM, ROOTED_DIRT, MOSS_BLOCK, MUD, MUDDY_MANGROVE_ROOTS);
        BlockTags.SMALL_FLOWERS.add(DANDELION, POPPY, BLUE_ORCHID, ALLIUM, AZURE_BLUET, RED_TULIP, ORANGE_TULIP, WHITE_TULIP,
                PINK_TULIP, OXEYE_DAISY, CORNFLOWER, LILY_OF_THE_VALLEY, TORCHFLOWER);
        BlockTags.TALL_FLOWERS.add(SUNFLOWER, LILAC, ROSE_BUSH, PEONY);
        BlockTags.FLOWERS.addTag(BlockTags.SMALL_FLOWERS).addTag(BlockTags.TALL_FLOWERS).add(CHERRY_LEAVES);
        BlockTags.CROPS.add(WHEAT, CARROTS, POTATOES, BEETROOTS, TORCHFLOWER_CROP, PITCHER_CROP);
        BlockTags.BEE_GROWABLES.addTag(BlockTags.CROPS).add(SWEET_BERRY_BUSH, CAVE_VINES, CAVE_VINES_PLANT);
        BlockTags.BEEHIVES.add(BEE_NEST, BEEHIVE);
        BlockTags.WART_BLOCKS.add(NETHER_WART_BLOCK, WARPED_WART_BLOCK);
        BlockTags.NYLIUM.add(CRIMSON_NYLIUM, WARPED_NYLIUM);
        BlockTags.COAL_ORES.add(COAL_ORE, DEEPSLATE_COAL_ORE);
        BlockTags.IRON_ORES.add(IRON_ORE, DEEPSLATE_IRON_ORE);
        BlockTags.COPPER_ORES.add(COPPER_ORE, DEEPSLATE_COPPER_ORE);
        BlockTags.GOLD_ORES.add(GOLD_ORE, DEEPSLATE_GOLD_ORE, NETHER_GOLD_ORE);
        BlockTags.REDSTONE_ORES.add(REDSTONE_ORE, DEEPSLATE_REDSTONE_ORE);
        BlockTags.LAPIS_ORES.add(LAPIS_ORE, DEEPSLATE_LAPIS_ORE);
        BlockTags.DIAMOND_ORES.add(DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE);
        BlockTags.EMERALD_ORES.add(EMERALD_ORE, DEEPSLATE_EMERALD_ORE);

        TagKey<Block> cOres = tag("c", "ores");
        cOres.addTag(BlockTags.COAL_ORES).addTag(BlockTags.IRON_ORES).addTag(BlockTags.COPPER_ORES).addTag(BlockTags.GOLD_ORES)
                .addTag(BlockTags.REDSTONE_ORES).addTag(BlockTags.LAPIS_ORES).addTag(BlockTags.DIAMOND_ORES)
                .addTag(BlockTags.EMERALD_ORES).add(NETHER_QUARTZ_ORE, ANCIENT_DEBRIS);
        tag("c", "logs").addTag(BlockTags.LOGS);
        tag("c", "leaves").addTag(BlockTags.LEAVES);
        tag("c", "saplings").addTag(BlockTags.SAPLINGS);

        BlockTags.MINEABLE_WITH_PICKAXE.addTag(cOres).add(STONE, COBBLESTONE, DEEPSLATE, COBBLED_DEEPSLATE, GRANITE, DIORITE,
                ANDESITE, NETHERRACK, OBSIDIAN, COAL_BLOCK, IRON_BLOCK, GOLD_BLOCK, DIAMOND_BLOCK, CRIMSON_NYLIUM, WARPED_NYLIUM,
                ICE, FROSTED_ICE, FURNACE, SMOKER, BLAST_FURNACE, STONECUTTER);
        BlockTags.MINEABLE_WITH_AXE.addTag(BlockTags.LOGS).addTag(BlockTags.PLANKS).add(BAMBOO, BAMBOO_SAPLING, BEE_NEST,
                BEEHIVE, CRAFTING_TABLE, CHEST, TRAPPED_CHEST, BARREL, COCOA, MELON, PUMPKIN);
        BlockTags.MINEABLE_WITH_SHOVEL.add(DIRT, GRASS_BLOCK, COARSE_DIRT, ROOTED_DIRT, PODZOL, MYCELIUM, MUD,
                MUDDY_MANGROVE_ROOTS, DIRT_PATH, FARMLAND, SAND, RED_SAND, SUSPICIOUS_SAND, GRAVEL, SUSPICIOUS_GRAVEL, CLAY);
        BlockTags.MINEABLE_WITH_HOE.addTag(BlockTags.LEAVES).addTag(BlockTags.WART_BLOCKS).add(SHROOMLIGHT, MOSS_BLOCK, HAY_BLOCK);
        // needs a diamond tool / an iron tool / a stone tool, as the game's tool tiers
        BlockTags.INCORRECT_FOR_IRON_TOOL.add(OBSIDIAN, ANCIENT_DEBRIS);
        BlockTags.INCORRECT_FOR_STONE_TOOL.addTag(BlockTags.INCORRECT_FOR_IRON_TOOL).addTag(BlockTags.GOLD_ORES)
                .addTag(BlockTags.REDSTONE_ORES).addTag(BlockTags.DIAMOND_ORES).addTag(BlockTags.EMERALD_ORES)
                .add(GOLD_BLOCK, DIAMOND_BLOCK);
        BlockTags.INCORRECT_FOR_WOODEN_TOOL.addTag(BlockTags.INCORRECT_FOR_STONE_TOOL).addTag(BlockTags.IRON_ORES)
                .addTag(BlockTags.COPPER_ORES).addTag(BlockTags.LAPIS_ORES).add(IRON_BLOCK);
        BlockTags.INCORRECT_FOR_GOLD_TOOL.addTag(BlockTags.INCORRECT_FOR_WOODEN_TOOL);
    }

    /** Forces the static init above, so the vanilla blocks exist and the block tags hold their members. */
    public static void bootstrap() {
    }

    private static <T extends Block> T register(String name, T block) {
        BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
        return block;
    }

    private static TagKey<Block> tag(String ns, String path) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath(ns, path));
    }

    private static Block stone(float hardness, float resistance) {
        return new Block(Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(hardness, resistance));
    }

    private static Block ore(Supplier<? extends ItemLike> drop, int min, int max) {
        return stone(3.0F, 3.0F).standInDrops(drop, min, max, true);
    }

    private static Block soil(float hardness) {
        return new Block(Properties.of().mapColor(MapColor.DIRT).strength(hardness));
    }

    private static Block wood(float hardness) {
        return new Block(Properties.of().mapColor(MapColor.WOOD).strength(hardness));
    }

    /**
     * Logs are plain blocks with no axis property, unlike the game's rotating pillar logs.
     */
    private static Block log() {
        return wood(2.0F);
    }

    /**
     * Each leaf block drops its sapling on about half of the breaks (a count of 0 or 1), where the
     * game's chance is a small fraction; these leaves also lack the game's distance and persistent
     * properties.
     */
    private static Block leaves(Supplier<? extends ItemLike> sapling) {
        return new Block(Properties.of().mapColor(MapColor.PLANT).strength(0.2F).noOcclusion().randomTicks())
                .standInDrops(sapling, 0, 1, false);
    }

    private static Properties plant() {
        return Properties.of().mapColor(MapColor.PLANT).noCollission().instabreak();
    }

    private static Properties crop() {
        return plant().randomTicks();
    }

    private static Block flower() {
        return new Block(plant());
    }

    private static Block sapling(Supplier<Block> log, Supplier<Block> leaves) {
        return new SaplingBlock(log, leaves, plant().randomTicks());
    }

    /** A plain block with an age property (sugar cane). */
    private static class AgedBlock extends Block {
        private static IntegerProperty pending;
        private final IntegerProperty age;

        AgedBlock(IntegerProperty age, Properties properties) {
            super(remember(age, properties));
            this.age = age;
            if (age != null) registerDefaultState(stateDefinition.any().setValue(age, 0));
        }

        private static Properties remember(IntegerProperty age, Properties properties) {
            pending = age;
            return properties;
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            if (pending != null) builder.add(pending);
        }
    }

    /** Kelp: a plant that stands in water. */
    private static class UnderwaterPlant extends AgedBlock {
        UnderwaterPlant(IntegerProperty age, Properties properties) {
            super(age, properties);
        }

        @Override
        public FluidState getFluidState(BlockState state) { return Fluids.WATER.defaultFluidState(); }
    }

    /** A crop whose seed and age property differ from wheat's. */
    private static class SeedCrop extends CropBlock {
        private static IntegerProperty pending;
        private final IntegerProperty age;
        private final Supplier<? extends ItemLike> seed;

        SeedCrop(IntegerProperty age, Supplier<? extends ItemLike> seed, Properties properties) {
            super(remember(age, properties));
            this.age = age;
            this.seed = seed;
            registerDefaultState(stateDefinition.any().setValue(age, 0));
        }

        private static Properties remember(IntegerProperty age, Properties properties) {
            pending = age;
            return properties;
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(pending);
        }

        @Override
        protected IntegerProperty getAgeProperty() { return age != null ? age : pending; }

        @Override
        protected ItemLike getBaseSeedId() { return seed.get(); }
    }
}
