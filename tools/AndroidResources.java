// Build step (run by the pom in generate-sources; not part of the app): puts each AAR's classes on
// the class path, runs Debian's aapt over the app's and the AARs' resources to make the R classes
// and the resource APK that Robolectric reads, and compiles the R classes.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;

/**
 * Everything runs as one pass from main, and CLASSES is shared by unpackJar and the R compile
 * step, so library classes and R classes end up in one output directory.
 */
public class AndroidResources {
    static final Path TARGET = Paths.get("target");
    static final Path CLASSES = TARGET.resolve("classes");

    public static void main(String[] args) throws Exception {
        List<String> resDirs = new ArrayList<>(List.of("src/main/res"));
        List<String> packages = new ArrayList<>();
        List<Path> aars;
        // The AARs are sorted so their resource directories reach aapt in the same order on every
        // run; Files.list throws if target/aar does not exist.
        try (Stream<Path> s = Files.list(TARGET.resolve("aar"))) {
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            // Only the extension is dropped, so "foo-1.0.aar" extracts into
            // target/aar-res/foo-1.0.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path res = TARGET.resolve("aar-res").resolve(name);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // The AAR's own classes.jar and any jars bundled under libs/ are both unpacked
                    // into CLASSES.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unpackJar(zip.getInputStream(e));
                    } else if (n.startsWith("res/") && !e.isDirectory()) {
                        // The entry name keeps its res/ prefix, so files land under
                        // aar-res/<name>/res, which is the directory checked after the loop.
                        Path out = res.resolve(n);
                        Files.createDirectories(out.getParent());
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        // Only XML is rewritten; images and other binary resources are written
                        // byte for byte.
                        if (n.endsWith(".xml")) data = fixForOldAapt(n, new String(data, "UTF-8")).getBytes("UTF-8");
                        Files.write(out, data);
                    } else if (n.equals("AndroidManifest.xml")) {
                        // Each library's package name is collected for --extra-packages, so aapt
                        // also writes an R class in that package.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                                .matcher(new String(zip.getInputStream(e).readAllBytes(), "UTF-8"));
                        if (m.find()) packages.add(m.group(1));
                    }
                }
            }
            if (Files.isDirectory(res.resolve("res"))) resDirs.add(res.resolve("res").toString());
        }
        Path rDir = TARGET.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        // -m writes R sources into the -J directory, -F writes the packaged resources, and -f
        // overwrites outputs left by an earlier run.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-crunch", "-M", "src/main/AndroidManifest.xml",
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", rDir.toString(), "-F", TARGET.resolve("resources.ap_").toString(),
                "--extra-packages", String.join(":", packages)));
        // The app's src/main/res comes first, followed by each AAR's res directory in sorted
        // order.
        for (String dir : resDirs) { cmd.add("-S"); cmd.add(dir); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO sends aapt's errors to the build output, and a nonzero exit stops the build.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        List<File> rFiles;
        try (Stream<Path> s = Files.walk(rDir)) {
            rFiles = s.filter(f -> f.toString().endsWith(".java")).map(Path::toFile).collect(Collectors.toList());
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, null)) {
            boolean ok = javac.getTask(null, fm, null, List.of("-d", CLASSES.toString(), "-nowarn"), null,
                    fm.getJavaFileObjectsFromFiles(rFiles)).call();
            if (!ok) throw new IllegalStateException("R classes did not compile");
        }
    }

    static void unpackJar(InputStream in) throws IOException {
        try (ZipInputStream jar = new ZipInputStream(in)) {
            for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                // META-INF entries are skipped; an entry with the same name in a later jar
                // replaces the earlier file.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path out = CLASSES.resolve(e.getName());
                Files.createDirectories(out.getParent());
                // Files.copy reads only the current entry, because the zip stream reports end of
                // stream at each entry boundary.
                Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Rewrites resource syntax newer than Debian's aapt into the older equivalent. */
    static String fixForOldAapt(String name, String xml) {
        // In layouts, "@id/foo" becomes "@+id/foo", so an id used before it is declared gets
        // created.
        if (name.startsWith("res/layout")) xml = xml.replace("\"@id/", "\"@+id/");
        // <id name="x"/> becomes <item type="id" name="x"/>, and the format is dropped from attr
        // declarations that reuse an android: attribute, whether it comes before or after the
        // name.
        return xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                .replaceAll("(<attr[^>]*name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                .replaceAll("(<attr)\\s+format=\"[^\"]*\"([^>]*name=\"android:[^\"]+\")", "$1$2");
    }
}
