// Stand-in for the game server: loads a mod as Forge does, and plays a player's doings in a level.
package net.minecraft.server;

import com.example.massbreak.MassBreakMod;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

public class Main {
    public static void main(String[] args) throws Exception {
        load(Path.of(args.length > 0 ? args[0] : "run"), MassBreakMod.class);
        ServerLevel level = new ServerLevel();
        IEventBus bus = MinecraftForge.EVENT_BUS;
        Player player = new Player(level, new Vec3(0.5, 1, 0.5), new Vec3(0, -0.28, 0.96));
        bus.post(new PlayerEvent.PlayerLoggedInEvent(player));
        bus.post(new PlayerEvent.PlayerLoggedInEvent(player));
        System.out.println("Two logins, messages: " + player.messages);

        Block stone = new Block(new Item("stone", 64), null);
        Block dirt = new Block(new Item("dirt", 64), null);
        fill(level, dirt, -8, 0, -8, 8, 0, 8);
        fill(level, stone, 3, 1, -1, 5, 3, 1);
        bus.post(new BlockEvent.BreakEvent(level, new BlockPos(4, 1, 0), stone.m_49966_(), player));
        System.out.println("Break: stone left " + count(level, stone) + ", dirt left " + count(level, dirt) + ", dropped " + drops(level));

        Block water = new Block(null, Fluids.f_76193_);
        Block lava = new Block(null, Fluids.f_76195_);
        fill(level, water, -6, 1, -1, -4, 2, 1);
        fill(level, lava, -3, 1, -1, -3, 2, 1);
        bus.post(new FillBucketEvent(level, new BlockHitResult(new BlockPos(-5, 1, 0))));
        System.out.println("Bucket: water left " + count(level, water) + ", lava left " + count(level, lava));

        EntityType zombie = new EntityType("zombie");
        LivingEntity dying = new LivingEntity(zombie, level, new Vec3(0, 1, -5));
        for (int x = 1; x <= 3; x++) new LivingEntity(zombie, level, new Vec3(x, 1, -5));
        new LivingEntity(new EntityType("skeleton"), level, new Vec3(-1, 1, -5));
        dying.m_6074_();
        System.out.println("A zombie dies, alive: " + level.entities.stream().filter(e -> e instanceof LivingEntity && e.m_6084_()).map(e -> e.m_6095_().name()).toList());
    }

    /**
     * Unlike Forge, which builds a mod once per game, this clears every registered config and
     * constructs the mod again on each call; the game bus keeps earlier registrations, while
     * mod-bus subscribers go on a fresh bus.
     */
    public static void load(Path gameDir, Class<?> modClass) throws Exception {
        String modId = modClass.getAnnotation(Mod.class).value();
        ModLoadingContext.get().configs.clear();
        modClass.getConstructor().newInstance();

        // The host finds the mod's subscribers among the classes in its @Mod class's package
        IEventBus modBus = new IEventBus();
        Path classes = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        // Only class files directly in the @Mod class's package folder are found, whereas Forge
        // also finds subscribers in the mod's other packages.
        try (Stream<Path> files = Files.list(classes.resolve(modClass.getPackageName().replace('.', '/')))) {
            for (Path file : files.toList()) {
                Class<?> type = Class.forName(modClass.getPackageName() + "." + file.getFileName().toString().replace(".class", ""));
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(modId)) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                }
            }
        }
        for (var config : ModLoadingContext.get().configs.entrySet()) {
            config.getValue().load(gameDir.resolve("config/" + modId + "-" + config.getKey().name().toLowerCase() + ".toml"));
        }
        // One plain ModConfigEvent after all configs load, whereas Forge posts a loading event for
        // each config.
        modBus.post(new ModConfigEvent());
    }

    public static void fill(Level level, Block block, int x0, int y0, int z0, int x1, int y1, int z1) {
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) level.m_7731_(new BlockPos(x, y, z), block.m_49966_(), 3);
            }
        }
    }

    public static int count(Level level, Block block) {
        int count = 0;
        for (int x = -32; x <= 32; x++) {
            for (int y = -32; y <= 32; y++) {
                for (int z = -32; z <= 32; z++) count += level.m_8055_(new BlockPos(x, y, z)).m_60713_(block) ? 1 : 0;
            }
        }
        return count;
    }

    public static List<String> drops(Level level) {
        return level.entities.stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).stack + " at " + e.m_20318_(1)).toList();
    }
}
