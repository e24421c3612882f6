// Build step (run by the pom at generate-sources): Maven puts no AAR on a class path, so this
// unpacks each support AAR's classes into target/classes (test AARs into target/test-classes),
// copies its res/, and runs Debian's aapt to make R for the app and for each AAR package,
// plus the resource package and test_config.properties that Robolectric loads.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Each step either copies files or runs one external process, and main declares Exception. Any I/O
 * error, and any aapt failure, therefore leaves main as an exception instead of being caught here.
 */
public class Aar {

    /**
     * args[0] is the project base directory and args[1] the target directory. The main AARs are
     * unpacked first because only that pass fills recursos and paquetes, which the aapt command
     * needs. The test pass gets nulls, so its res/ files and manifest are skipped and only its
     * classes are copied, into test-classes.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = Paths.get(args[1]);
        List<String> recursos = new ArrayList<>();
        // A TreeSet drops duplicate package names and keeps them sorted, so the --extra-packages
        // argument comes out in the same order on every run.
        Set<String> paquetes = new TreeSet<>();
        desempaca(target.resolve("aar/main"), target.resolve("classes"), target, recursos, paquetes);
        desempaca(target.resolve("aar/test"), target.resolve("test-classes"), target, null, null);

        Path manifiesto = base.resolve("src/main/AndroidManifest.xml");
        Path salida = target.resolve("generated-sources/aapt");
        Path apk = target.resolve("resources.ap_");
        Files.createDirectories(salida);
        // -f overwrites earlier output and -m writes R.java under package directories inside the
        // -J folder. --auto-add-overlay lets the extra -S folders add resources the app's own res
        // lacks. The app's src/main/res is always the first -S.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifiesto.toString(), "-S", base.resolve("src/main/res").toString()));
        for (String res : recursos) {
            cmd.add("-S");
            cmd.add(res);
        }
        // -I links against the framework resource package at that path, so android: references
        // resolve. --extra-packages makes aapt write one more R class for each colon-separated AAR
        // package, with the same resource ids as the app's R.
        cmd.addAll(List.of("-I", "/usr/share/android-framework-res/framework-res.apk",
                "--extra-packages", String.join(":", paquetes),
                "-J", salida.toString(), "-F", apk.toString()));
        // inheritIO sends aapt's output to this console. waitFor blocks until aapt ends, and any
        // non-zero exit stops the step, with the full command line in the message.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        }

        // This file points at the manifest, the resources.ap_ written above and the app package.
        // It is written only after aapt has exited with 0, so it never names a resource package
        // that failed to build.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Properties prop = new Properties();
        prop.setProperty("android_merged_manifest", manifiesto.toString());
        prop.setProperty("android_resource_apk", apk.toString());
        prop.setProperty("android_custom_package", "com.dorlaza.comandasoft");
        try (OutputStream out = Files.newOutputStream(config)) {
            prop.store(out, null);
        }
    }

    /**
     * Walks the *.aar files directly inside carpeta; a missing folder returns at once without
     * creating anything. Jars always go to clases, but res/ files and the manifest package are
     * gathered only when the matching collection is non-null. Each AAR's resources go under
     * target/aar/res/<name>/res, and that path joins recursos only if at least one file was
     * copied, so aapt never gets an -S for an AAR with no resources.
     */
    private static void desempaca(Path carpeta, Path clases, Path target, List<String> recursos, Set<String> paquetes)
            throws IOException {
        if (!Files.isDirectory(carpeta)) {
            return;
        }
        Files.createDirectories(clases);
        try (DirectoryStream<Path> aars = Files.newDirectoryStream(carpeta, "*.aar")) {
            for (Path aar : aars) {
                // replace removes each ".aar" in the file name, e.g. support-v4.aar becomes
                // support-v4, and that text names the AAR's resource folder.
                String nombre = aar.getFileName().toString().replace(".aar", "");
                Path res = target.resolve("aar/res/" + nombre);
                boolean tieneRes = false;
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            try (InputStream in = zip.getInputStream(e)) {
                                desempacaJar(in, clases);
                            }
                        } else if (recursos != null && n.startsWith("res/") && !e.isDirectory()) {
                            // n still starts with res/, so the file lands under
                            // .../<name>/res/..., the same folder that is added to recursos below.
                            Path destino = res.resolve(n);
                            Files.createDirectories(destino.getParent());
                            try (InputStream in = zip.getInputStream(e)) {
                                Files.copy(in, destino, StandardCopyOption.REPLACE_EXISTING);
                            }
                            tieneRes = true;
                        } else if (paquetes != null && n.equals("AndroidManifest.xml")) {
                            // The package is found by a regex over the manifest read as UTF-8
                            // text. If no package="..." attribute matches, this AAR adds no extra
                            // R class.
                            String texto = new String(zip.getInputStream(e).readAllBytes(), "UTF-8");
                            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(texto);
                            if (m.find()) {
                                paquetes.add(m.group(1));
                            }
                        }
                    }
                }
                if (tieneRes) {
                    recursos.add(res.resolve("res").toString());
                }
            }
        }
    }

    /**
     * Copies each file entry of a jar nested in the AAR straight into clases, skipping folders and
     * everything under META-INF/. Because of REPLACE_EXISTING, a class that appears in several
     * jars ends up as the copy from the jar read last.
     */
    private static void desempacaJar(InputStream in, Path clases) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) {
                continue;
            }
            Path destino = clases.resolve(e.getName());
            Files.createDirectories(destino.getParent());
            // Files.copy reads only to the end of the current entry, because ZipInputStream
            // reports end of stream there. The jar stream is left open, since closing it would
            // also close the caller's entry stream, which the caller's try block closes.
            Files.copy(jar, destino, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
