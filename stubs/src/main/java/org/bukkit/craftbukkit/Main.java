// Stand-in for the Paper server (stubs/): the server main. It loads the plugin jars named on the command
// line as a server does, into one world, and reads console commands, the players' actions, from
// standard input; each command takes one server tick.
package org.bukkit.craftbukkit;

import com.google.common.base.Preconditions;

import io.papermc.paper.event.player.PlayerPurchaseEvent;
import io.papermc.paper.registry.RegistryAccess;
import io.papermc.paper.registry.RegistryKey;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import net.kyori.adventure.text.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.MerchantMenu;

import org.bukkit.GameMode;
import org.bukkit.Keyed;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockType;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.entity.CraftVillager;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.entity.Villager;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.world.WorldSaveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MenuType;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.jspecify.annotations.Nullable;

public final class Main {
    private final Server server = new Server();
    private final World world = server.createWorld("world");
    private final ClassLoader loader;
    private final Path pluginsFolder;
    private JavaPlugin plugin;
    private @Nullable CraftPlayer player;

    /** Starts the server in {@code root}, loading the plugin that {@code loader} holds. */
    public Main(Path root, ClassLoader loader) throws Exception {
        this.loader = loader;
        this.pluginsFolder = root.resolve("plugins");
        plugin = server.loadPlugin(loader, pluginsFolder);
        server.enablePlugin(plugin);
    }

    /**
     * Unlike the Paper server's main, which parses launch options and starts the dedicated server,
     * this stub takes every argument as a plugin jar path and then runs console lines from
     * standard input until stop or end of input.
     */
    public static void main(String[] args) throws Exception {
        URL[] jars = new URL[args.length];
        for (int i = 0; i < args.length; i++) {
            jars[i] = Path.of(args[i]).toUri().toURL();
        }
        Main main = new Main(Path.of(""), new URLClassLoader(jars, Main.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && main.run(line); line = in.readLine()) {
            // Each line has run.
        }
        main.stop();
    }

    public JavaPlugin plugin() {
        return plugin;
    }

    public World world() {
        return world;
    }

    public void stop() {
        server.disablePlugin(plugin);
    }

    /** Runs one command line, then one tick; false once the line is stop. A bad command prints an error. */
    public boolean run(String line) {
        String[] words = line.strip().split("\\s+");
        try {
            switch (words[0]) {
                case "stop" -> {
                    return false;
                }
                case "tick" -> {
                    server.tick(Long.parseLong(words[1]));
                    return true;
                }
                case "player" -> player = server.player(words[1]);
                case "sneak" -> player().setSneaking(words[1].equals("on"));
                case "mode" -> player().setGameMode(GameMode.valueOf(words[1].toUpperCase(Locale.ROOT)));
                case "effect" -> {
                    Preconditions.checkArgument(words[1].equals("hero"), "unknown effect: %s", words[1]);
                    player().addPotionEffect(new PotionEffect(PotionEffectType.HERO_OF_THE_VILLAGE, 48000, Integer.parseInt(words[2])));
                }
                case "hold" -> player().getInventory().setItemInMainHand(
                        new ItemStack(material(words[1]), words.length > 2 ? Integer.parseInt(words[2]) : 1));
                case "inv" -> inventory();
                case "hand" -> {
                    PlayerInventory inventory = player().getInventory();
                    ItemStack held = inventory.getItemInMainHand();
                    int slot = Integer.parseInt(words[1]);
                    inventory.setItemInMainHand(inventory.getItem(slot));
                    inventory.setItem(slot, held);
                }
                case "pickup" -> {
                    // Takes every item entity in the world at once, with no distance check and no
                    // pickup event, unlike real pickup, which fires EntityPickupItemEvent before
                    // the item goes into the inventory.
                    for (Entity entity : player().getWorld().getEntities()) {
                        if (entity instanceof Item item) {
                            item.remove();
                            player().give(item.getItemStack());
                        }
                    }
                }
                case "set" -> block(words, 1).setType(material(words[4]));
                case "spawn" -> spawn(words);
                case "use" -> use(Integer.parseInt(words[1]));
                case "click" -> new PlayerInteractEvent(player(), Action.RIGHT_CLICK_BLOCK,
                        player().getInventory().getItemInMainHand(), block(words, 1), EquipmentSlot.HAND).callEvent();
                case "place" -> place(block(words, 1));
                case "buy" -> buy(Integer.parseInt(words[1]));
                case "close" -> player().closeInventory();
                case "break" -> breakBlock(block(words, 1));
                case "burn" -> {
                    Block block = solid(block(words, 1));
                    if (new BlockBurnEvent(block).callEvent()) {
                        block.setType(Material.AIR);
                    }
                }
                case "explode" -> explode(block(words, 1));
                case "unload" -> Server.print(world.unloadChunk(Integer.parseInt(words[1]), Integer.parseInt(words[2]))
                        ? "[chunk] " + words[1] + " " + words[2] + " unloaded" : "[error] chunk not loaded");
                case "load" -> {
                    world.loadChunk(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                    Server.print("[chunk] " + words[1] + " " + words[2] + " loaded");
                }
                case "save" -> {
                    // Only fires the event and prints; nothing is written to disk, as a real world
                    // save would do.
                    new WorldSaveEvent(world).callEvent();
                    Server.print("[save] " + world.getName());
                }
                case "reload" -> {
                    server.disablePlugin(plugin);
                    plugin = server.loadPlugin(loader, pluginsFolder);
                    server.enablePlugin(plugin);
                }
                default -> {
                    if (!words[0].isEmpty() && !words[0].startsWith("#")) {
                        Server.print("[error] unknown command: " + words[0]);
                    }
                }
            }
        } catch (Exception exception) {
            Server.print("[error] " + exception);
        }
        // Unlike the real server, whose tick loop runs apart from console input, each line here
        // advances the clock one tick, even a blank, unknown or failed one; stop returns before
        // ticking, and tick N returns early, so it advances only N.
        server.tick(1);
        return true;
    }

    private CraftPlayer player() {
        Preconditions.checkState(player != null, "no player: start with player NAME");
        return player;
    }

    private static Material material(String id) {
        Material material = Material.matchMaterial(id);
        Preconditions.checkArgument(material != null, "unknown item: %s", id);
        return material;
    }

    private Block block(String[] words, int from) {
        return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    private static Block solid(Block block) {
        Preconditions.checkArgument(block.getType() != Material.AIR, "no block at %s", block);
        return block;
    }

    private static <T extends Keyed> T registered(RegistryKey<T> registry, String id) {
        T value = RegistryAccess.registryAccess().getRegistry(registry).get(NamespacedKey.minecraft(id));
        Preconditions.checkArgument(value != null, "unknown id: %s", id);
        return value;
    }

    private void inventory() {
        PlayerInventory inventory = player().getInventory();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (!inventory.getItem(slot).isEmpty()) {
                Server.print("[inv] " + slot + ": " + inventory.getItem(slot));
            }
        }
    }

    /** spawn villager PROFESSION LEVEL TYPE [baby] X Y Z */
    private void spawn(String[] words) {
        Preconditions.checkArgument(words[1].equals("villager"), "only villagers spawn here");
        boolean baby = words[5].equals("baby");
        Block block = block(words, baby ? 6 : 5);
        CraftVillager villager = new CraftVillager(block.getLocation().add(0.5, 0, 0.5),
                registered(RegistryKey.VILLAGER_PROFESSION, words[2]), registered(RegistryKey.VILLAGER_TYPE, words[4]),
                Integer.parseInt(words[3]), !baby);
        Server.print("[spawn] " + villager + ": " + words[2] + " level " + words[3] + " " + words[4] + (baby ? " baby" : ""));
    }

    /** An uncancelled right-click on an adult villager with a trade opens its own window. */
    private void use(int id) {
        Entity target = world.getEntities().stream().filter(entity -> entity.getEntityId() == id).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no entity " + id));
        if (!new PlayerInteractAtEntityEvent(player(), target, EquipmentSlot.HAND).callEvent()
                || !(target instanceof Villager villager) || !villager.isAdult() || villager.getRecipes().isEmpty()) {
            return;
        }
        MenuType.MERCHANT.builder().title(Component.translatable(villager.getProfession().translationKey()))
                .merchant(villager.merchant()).build(player()).open();
        ServerPlayer handle = player().getHandle();
        if (handle.containerMenu instanceof MerchantMenu menu && menu.getBukkitView().getMerchant() == villager.merchant()) {
            handle.sendMerchantOffers(menu.containerId, menu.getOffers(), villager.getVillagerLevel(), villager.getVillagerExperience(), true, true);
        }
    }

    /** Places the held block; a cancelled placement puts the old block back and keeps the item. */
    private void place(Block block) {
        ItemStack item = player().getInventory().getItemInMainHand();
        BlockType type = item.getType().asBlockType();
        Preconditions.checkArgument(type != null && !item.isEmpty(), "not holding a block");
        Material before = block.getType();
        block.setType(type.asMaterial());
        if (!new BlockPlaceEvent(block, player(), item, true).callEvent()) {
            block.setType(before);
        } else if (player().getGameMode() != GameMode.CREATIVE) {
            item.subtract();
        }
    }

    /**
     * Trades offer {@code index} of the open window: a sold-out offer or a missing cost is refused;
     * otherwise the cost, with its special price, is taken and the result given.
     */
    private void buy(int index) {
        Preconditions.checkArgument(player().getHandle().containerMenu instanceof MerchantMenu, "no window open");
        MerchantMenu menu = (MerchantMenu) player().getHandle().containerMenu;
        MerchantRecipe offer = menu.getOffers().get(index).asBukkit();
        List<ItemStack> costs = new ArrayList<>(List.of(offer.getAdjustedIngredient1()));
        costs.addAll(offer.getIngredients().stream().skip(1).toList());
        if (offer.getUses() >= offer.getMaxUses()) {
            Server.print("[trade] refused: offer " + index + " is sold out");
            return;
        }
        if (!costs.stream().allMatch(cost -> player().getInventory().containsAtLeast(cost, cost.getAmount()))) {
            Server.print("[trade] refused: missing " + costs);
            return;
        }
        Merchant merchant = menu.getBukkitView().getMerchant();
        PlayerPurchaseEvent event = new PlayerPurchaseEvent(player(), merchant, offer, true, true);
        if (!event.callEvent()) {
            Server.print("[trade] refused");
            return;
        }
        MerchantRecipe trade = event.getTrade();
        costs.forEach(player().getInventory()::removeItem);
        Server.print("[trade] " + player().getName() + " pays " + costs);
        player().give(trade.getResult().clone());
        if (event.willIncreaseTradeUses()) {
            trade.setUses(trade.getUses() + 1);
        }
        Villager villager = merchant.villager();
        if (villager != null && event.isRewardingExp()) {
            villager.setVillagerExperience(villager.getVillagerExperience() + trade.getVillagerExperience());
            if (trade.hasExperienceReward()) {
                world.spawn(villager.getLocation().add(0, 0.5, 0), ExperienceOrb.class,
                        orb -> orb.setExperience(3 + ThreadLocalRandom.current().nextInt(4)));
            }
        }
        Server.print("[trade] offer " + index + ": " + trade.getUses() + "/" + trade.getMaxUses() + " uses");
    }

    /** Breaks the block; the block drops itself unless the break is in creative or its drops are held back. */
    private void breakBlock(Block block) {
        Material type = solid(block).getType();
        BlockBreakEvent event = new BlockBreakEvent(block, player());
        if (!event.callEvent()) {
            return;
        }
        block.setType(Material.AIR);
        // The block drops one of itself whatever the tool, unlike the real server, where drops
        // follow the block's loot table and the tool used, so stone broken by hand drops nothing.
        if (event.isDropItems() && player().getGameMode() != GameMode.CREATIVE && type.isItem()) {
            world.dropItemNaturally(block.getLocation().add(0.5, 0.5, 0.5), new ItemStack(type, 1));
        }
    }

    /**
     * An explosion that takes the blocks around: a solid block there explodes itself, as a bed does;
     * in the air a primed TNT entity explodes. The blocks left in the event's list are destroyed and drop.
     */
    private void explode(Block center) {
        List<Block> blocks = new ArrayList<>();
        // A fixed 3x3x3 cube of every non-air block, with no blast power, resistance or
        // randomness, unlike a real explosion, which casts rays and spares resistant blocks.
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    Block block = world.getBlockAt(center.getX() + x, center.getY() + y, center.getZ() + z);
                    if (block.getType() != Material.AIR) {
                        blocks.add(block);
                    }
                }
            }
        }
        Location at = center.getLocation().add(0.5, 0.5, 0.5);
        Event event;
        if (center.getType() != Material.AIR) {
            event = new BlockExplodeEvent(center, blocks);
        } else {
            Entity tnt = new Entity("tnt", at);
            event = new EntityExplodeEvent(tnt, at, blocks);
            tnt.remove();
        }
        if (!event.callEvent()) {
            return;
        }
        for (Block block : blocks) {
            Material type = block.getType();
            block.setType(Material.AIR);
            if (type.isItem() && type != Material.AIR) {
                world.dropItemNaturally(block.getLocation().add(0.5, 0.5, 0.5), new ItemStack(type, 1));
            }
        }
    }
}
