// Build helper, run by maven-antrun-plugin as a JDK single-file program: unpacks each AAR's
// classes.jar and libs/*.jar into a class folder, and its res/ for aapt. Writes aars.properties
// with the aapt -S arguments and the AARs' packages (for --extra-packages).
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Positional arguments: args[0] is the class folder, args[1] the resource root, args[2] the
 * properties file, and every later argument is a list of AAR paths joined by the platform path
 * separator.
 */
public class ExtractAars {
    public static void main(String[] args) throws IOException {
        Path classes = Paths.get(args[0]), res = Paths.get(args[1]), props = Paths.get(args[2]);
        StringBuilder sArgs = new StringBuilder(), packages = new StringBuilder();
        for (int i = 3; i < args.length; i++) {
            for (String aar : args[i].split(File.pathSeparator)) {
                // Empty pieces, as from a leading, trailing or doubled separator, are skipped.
                if (aar.isEmpty()) continue;
                // replace removes every ".aar" in the file name, so "ui.aar" gives the folder
                // "ui"; two AARs with the same file name share one folder.
                String name = Paths.get(aar).getFileName().toString().replace(".aar", "");
                try (ZipFile zip = new ZipFile(aar)) {
                    boolean hasRes = false;
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        // Every jar unpacks into the same class folder, so a class present in two
                        // jars ends up as whichever was unpacked last.
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            unjar(zip.getInputStream(e), classes);
                        } else if (n.startsWith("res/") && !e.isDirectory()) {
                            hasRes = true;
                            // The entry name keeps its res/ prefix, so the file lands under
                            // <res>/<name>/res/, the folder later passed to -S.
                            Path out = res.resolve(name).resolve(n);
                            Files.createDirectories(out.getParent());
                            try (InputStream in = zip.getInputStream(e)) {
                                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                            }
                        }
                    }
                    ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                    // An AAR only gets an -S argument and a package if it had at least one res/
                    // file and its manifest, read as plain UTF-8 text, matches the package
                    // attribute.
                    if (hasRes && manifest != null) {
                        String text = new String(zip.getInputStream(manifest).readAllBytes(), "UTF-8");
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(text);
                        if (m.find()) {
                            sArgs.append(" -S ").append(res.resolve(name).resolve("res"));
                            // Each package is prefixed by a colon, so the value starts with ':'
                            // when any AAR qualified and is empty otherwise.
                            packages.append(':').append(m.group(1));
                        }
                    }
                }
            }
        }
        Files.createDirectories(props.getParent());
        // Backslashes become forward slashes because a backslash is an escape character in a
        // properties file.
        Files.write(props, Arrays.asList("aar.res.args=" + sArgs.toString().replace("\\", "/"),
                "aar.packages=" + packages), java.nio.charset.StandardCharsets.UTF_8);
    }

    static void unjar(InputStream in, Path dest) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            // Parents are made by createDirectories, so directory entries can be skipped; META-INF
            // is dropped so the jars' manifests and signatures stay out of the class folder.
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path out = dest.resolve(e.getName());
            Files.createDirectories(out.getParent());
            // ZipInputStream reports end of stream at the end of each entry, so one copy takes
            // exactly the current entry.
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
