// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.server.packs.resources;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import net.minecraft.resources.Identifier;

/**
 * Files from pack roots: folders or jar files that contain "data/<namespace>/..." (or "assets/...").
 * For a server the class path entries come first (the game and mods), then the world's data packs.
 */
public class MultiPackResourceManager implements ResourceManager {
    private final List<Path> roots;
    private final String type;

    /** Packs read from "type/<namespace>/..." in each root; type is "data" for servers, "assets" for clients. */
    public MultiPackResourceManager(List<Path> roots, String type) {
        // Built from plain paths and a folder name in this stub, unlike the game, which takes a
        // pack type and a list of opened packs.
        this.roots = List.copyOf(roots);
        this.type = type;
    }

    /** The entries of the class path (folders and jars). */
    public static List<Path> classPathRoots() {
        List<Path> roots = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator)) {
            if (!entry.isEmpty()) roots.add(Path.of(entry));
        }
        return roots;
    }

    /** The class path entries, then each folder or zip in the world's "datapacks" folder. */
    public static MultiPackResourceManager forServer(Path worldDir) {
        // Every folder or zip in datapacks is used here, in name order, unlike the game, which
        // loads only the packs enabled in the world's data pack settings.
        List<Path> roots = classPathRoots();
        Path packs = worldDir.resolve("datapacks");
        if (Files.isDirectory(packs)) {
            try (Stream<Path> list = Files.list(packs)) {
                list.sorted().forEach(roots::add);
            } catch (IOException ignored) {
            }
        }
        return new MultiPackResourceManager(roots, "data");
    }

    @Override
    public Optional<Resource> getResource(Identifier id) {
        Resource found = null;
        String file = type + "/" + id.getNamespace() + "/" + id.getPath();
        for (Path root : roots) {
            Resource r = read(root, file);
            if (r != null) found = r;
        }
        return Optional.ofNullable(found);
    }

    @Override
    public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
        Map<Identifier, Resource> out = new TreeMap<>();
        for (Path root : roots) {
            if (Files.isDirectory(root)) {
                Path data = root.resolve(type);
                if (!Files.isDirectory(data)) continue;
                try (Stream<Path> namespaces = Files.list(data)) {
                    for (Path ns : namespaces.toList()) {
                        Path dir = ns.resolve(path);
                        if (!Files.isDirectory(dir)) continue;
                        try (Stream<Path> files = Files.walk(dir)) {
                            for (Path f : files.filter(Files::isRegularFile).toList()) {
                                String rel = ns.relativize(f).toString().replace('\\', '/');
                                Identifier id = Identifier.tryParse(ns.getFileName() + ":" + rel);
                                if (id != null && filter.test(id)) out.put(id, new Resource(root.toString(), () -> Files.newInputStream(f)));
                            }
                        }
                    }
                } catch (IOException ignored) {
                }
            } else if (Files.isRegularFile(root) && (root.toString().endsWith(".jar") || root.toString().endsWith(".zip"))) {
                try (ZipFile zip = new ZipFile(root.toFile())) {
                    for (ZipEntry e : zip.stream().toList()) {
                        String name = e.getName();
                        if (e.isDirectory() || !name.startsWith(type + "/")) continue;
                        String[] parts = name.split("/", 3);
                        if (parts.length < 3 || !parts[2].startsWith(path + "/")) continue;
                        Identifier id = Identifier.tryParse(parts[1] + ":" + parts[2]);
                        if (id == null || !filter.test(id)) continue;
                        byte[] bytes = zip.getInputStream(e).readAllBytes();
                        out.put(id, new Resource(root.toString(), () -> new ByteArrayInputStream(bytes)));
                    }
                } catch (IOException ignored) {
                }
            }
        }
        return out;
    }

    @Override
    public Set<String> getNamespaces() {
        Set<String> out = new LinkedHashSet<>();
        for (Path root : roots) {
            Path data = root.resolve(type);
            if (Files.isDirectory(data)) {
                try (Stream<Path> list = Files.list(data)) {
                    list.forEach(p -> out.add(p.getFileName().toString()));
                } catch (IOException ignored) {
                }
            }
        }
        return out;
    }

    private static Resource read(Path root, String file) {
        if (Files.isDirectory(root)) {
            Path f = root.resolve(file);
            return Files.isRegularFile(f) ? new Resource(root.toString(), () -> Files.newInputStream(f)) : null;
        }
        if (Files.isRegularFile(root) && (root.toString().endsWith(".jar") || root.toString().endsWith(".zip"))) {
            try (ZipFile zip = new ZipFile(root.toFile())) {
                ZipEntry e = zip.getEntry(file);
                if (e == null) return null;
                byte[] bytes;
                try (InputStream in = zip.getInputStream(e)) {
                    bytes = in.readAllBytes();
                }
                return new Resource(root.toString(), () -> new ByteArrayInputStream(bytes));
            } catch (IOException ignored) {
            }
        }
        return null;
    }
}
