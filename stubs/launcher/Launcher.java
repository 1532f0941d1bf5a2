// The host's part (stubs/): plays the loader and the game for this build; not the loader's code.
package launcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.EventBusSubscribers;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;

/**
 * Builds the mod as the loader does, starts a server with the overworld and one player, then runs each line of
 * standard input as that player's command, ticking the server between lines. {@code --client} also starts the
 * client side.
 */
public final class Launcher {
    public static final String MOD_ID = "garnevex";
    public static final long SEED = 20261217L;
    /** The name the local player logs in with. */
    public static final String PLAYER = "Dev";

    /**
     * A booted game: the mod's container and bus, the running server and the logged-in player; on a client also
     * the client registrations (null on a server).
     */
    public record Game(ModContainer container, IEventBus modBus, MinecraftServer server, ServerPlayer player,
            RegisterGameTestsEvent gameTests, ClientHooks.Registrations client) {
    }

    private Launcher() {
    }

    public static void main(String[] args) throws IOException {
        boolean client = Arrays.asList(args).contains("--client");
        Game game = boot(client, Files.createTempDirectory("garnevex-world"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.println("Ready: type commands, one a line.");
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty()) continue;
            game.server().runCommand(game.player(), line.startsWith("/") ? line.substring(1) : line);
            game.server().tickServer();
            if (client) Minecraft.getInstance().tick();
        }
        game.server().stop();
    }

    /** Loads the mod, posts its registration events, starts the server and logs a player in. */
    public static Game boot(boolean client, Path worldDir) {
        FMLEnvironment.setDist(client ? Dist.CLIENT : Dist.DEDICATED_SERVER);
        Path root = classRoot();
        ModContainer container = new ModContainer(MOD_ID, List.of(root));
        ModList.get().add(container);
        IEventBus modBus = container.getEventBus();
        List<Class<?>> classes = modClasses(root);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && Arrays.asList(mod.dist()).contains(FMLEnvironment.getDist())) construct(type, modBus, container);
        }
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(EventBusSubscriber.class)) EventBusSubscribers.register(type, modBus);
        }
        for (ResourceKey<?> key : List.copyOf(BuiltInRegistries.REGISTRY.keySet())) modBus.post(new RegisterEvent(cast(key)));
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new EntityAttributeModificationEvent());
        modBus.post(new RegisterSpawnPlacementsEvent());
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterDataMapTypesEvent());
        modBus.post(new RegisterTicketControllersEvent());
        RegisterGameTestsEvent gameTests = modBus.post(new RegisterGameTestsEvent());
        ClientHooks.Registrations registrations = null;
        if (client) {
            registrations = ClientHooks.registerClient(modBus);
            modBus.post(new FMLClientSetupEvent());
        }
        MinecraftServer server = new MinecraftServer(worldDir, SEED);
        server.start();
        if (client) server.getPlayerList().setClientJoin(p -> {
            if (p.getPlainName().equals(PLAYER)) joinClient(p);
        });
        ServerPlayer player = server.getPlayerList().login(PLAYER);
        return new Game(container, modBus, server, player, gameTests, registrations);
    }

    /**
     * The client joins the server's world as the player that logs in (again after a relog, when the server's player
     * has a new id); its menu buttons reach that player's open menu on the server.
     */
    private static void joinClient(ServerPlayer serverPlayer) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = new ClientLevel(Level.OVERWORLD, RegistryAccess.INSTANCE);
        LocalPlayer player = new LocalPlayer(level, serverPlayer.getPlainName());
        player.setId(serverPlayer.getId());
        level.addFreshEntity(player);
        minecraft.level = level;
        minecraft.player = player;
        // The connection follows the player through a respawn (a new player object with the same UUID).
        java.util.UUID id = serverPlayer.getUUID();
        NetworkRegistry.clientServerPlayer = () -> serverPlayer.level().getServer().getPlayerList().getPlayer(id);
        minecraft.gameMode.setServerButtonClick((containerId, button) -> {
            ServerPlayer current = NetworkRegistry.clientServerPlayer.get();
            if (current != null && current.containerMenu != null && current.containerMenu.containerId == containerId
                    && current.containerMenu.clickMenuButton(current, button)) current.containerMenu.broadcastChanges();
        });
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ResourceKey<? extends net.minecraft.core.Registry<?>> cast(ResourceKey<?> key) {
        return (ResourceKey) key;
    }

    private static void construct(Class<?> type, IEventBus modBus, ModContainer container) {
        try {
            for (Constructor<?> c : type.getDeclaredConstructors()) {
                Class<?>[] params = c.getParameterTypes();
                c.setAccessible(true);
                // Only three signatures are matched here, tried per declared constructor in the
                // order the reflection API returns them: (IEventBus, ModContainer), (IEventBus)
                // and no arguments, and the first match wins. NeoForge's loader also accepts Dist
                // and its own container type, in any order.
                if (params.length == 2 && params[0] == IEventBus.class && params[1] == ModContainer.class) {
                    c.newInstance(modBus, container);
                    return;
                }
                if (params.length == 1 && params[0] == IEventBus.class) {
                    c.newInstance(modBus);
                    return;
                }
                if (params.length == 0) {
                    c.newInstance();
                    return;
                }
            }
            throw new IllegalStateException("No loader constructor in " + type);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct " + type, e instanceof java.lang.reflect.InvocationTargetException t ? t.getCause() : e);
        }
    }

    /** The directory the mod's classes are loaded from. */
    private static Path classRoot() {
        try {
            return Path.of(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The mod's classes (package {@code garnevex}), loaded without running their static initializers. */
    private static List<Class<?>> modClasses(Path root) {
        List<Class<?>> out = new ArrayList<>();
        Path dir = root.resolve(MOD_ID);
        if (!Files.isDirectory(dir)) return out;
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                out.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, Launcher.class.getClassLoader()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
