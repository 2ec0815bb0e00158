// Build step run by Maven at generate-sources (see pom.xml): Maven can't put AARs on a class path, so this
// unpacks each AAR, expands its classes into target/classes (test-only AARs into target/test-classes), makes
// the libraries' resources readable by Debian's aapt (v1), runs aapt on the app's resources with the
// libraries', and writes an R class for each library package with the app's resource ids.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class PrepareAndroid {
    /**
     * Platform resource package given to aapt with -I, so references to android: resources and
     * attributes resolve against it.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    /**
     * args[0] is the build target directory; it holds the AAR lists and receives aar/, classes/,
     * test-classes/, generated-sources/r, r-symbols and resources.ap_.
     */
    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]);
        List<Path> aars = list(target.resolve("aars.txt"));
        List<Path> testAars = list(target.resolve("aars-test.txt"));
        // An AAR on both lists is dropped from the test list, so it is expanded once, into
        // classes, and its resources still take part.
        testAars.removeAll(aars);
        Path unpacked = target.resolve("aar");
        List<String> resDirs = new ArrayList<>();
        // Maps each library package to the resource keys its R.txt declares; the TreeMap gives a
        // sorted write order and the set merges duplicates when several AARs share a package.
        Map<String, Set<String>> packages = new TreeMap<>();
        for (Path aar : aars) {
            Path dir = unpack(aar, unpacked, target.resolve("classes"));
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) resDirs.add(fixResources(res, dir.resolve("res-fixed")).toString());
            Path rtxt = dir.resolve("R.txt");
            // A missing or empty R.txt adds nothing, so that library gets no R class.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                Set<String> keys = packages.computeIfAbsent(manifestPackage(dir), k -> new LinkedHashSet<>());
                for (String line : Files.readAllLines(rtxt)) {
                    // An R.txt line such as "int string app_name 0x7f0a0001" yields the key
                    // "string app_name"; the library's own id is discarded because the ids aapt
                    // assigns below replace it.
                    String[] p = line.split(" ");
                    if (p.length >= 3) keys.add(p[1] + " " + p[2]);
                }
            }
        }
        // Test-only AARs contribute classes but neither resources nor R classes.
        for (Path aar : testAars) unpack(aar, unpacked, target.resolve("test-classes"));

        Path gen = target.resolve("generated-sources/r");
        Path symbols = target.resolve("r-symbols");
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        // -J writes the app's R.java under gen, -F the packaged resources, and
        // --output-text-symbols an R.txt with the final ids that the library R classes below copy.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--min-sdk-version", "21", "--target-sdk-version", "34", "-M", "src/main/AndroidManifest.xml",
                "-I", FRAMEWORK, "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", symbols.toString()));
        for (String dir : new String[]{"stubs/res", "src/main/res"}) {
            if (Files.isDirectory(Paths.get(dir))) { cmd.add("-S"); cmd.add(dir); }
        }
        for (String dir : resDirs) { cmd.add("-S"); cmd.add(dir); }
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero aapt exit stops the build before any library R class is written.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> appSymbols = new HashMap<>();
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            // The limit of 4 keeps a styleable value such as "{ 0x7f010001, 0x7f010002 }" whole in
            // the last field; the key built next has the same form as the library keys.
            String[] p = line.split(" ", 4);
            if (p.length == 4) appSymbols.put(p[1] + " " + p[2], line);
        }
        String appPackage = manifestPackage(Paths.get("src/main"));
        for (Map.Entry<String, Set<String>> e : packages.entrySet()) {
            // The app's own package is skipped because aapt -J already wrote its R.java.
            if (!e.getKey().equals(appPackage)) writeR(gen, e.getKey(), e.getValue(), appSymbols);
        }
    }

    static List<Path> list(Path file) throws IOException {
        List<Path> paths = new ArrayList<>();
        // The file holds paths joined by the platform path separator; a missing file gives an
        // empty list and empty entries are ignored.
        if (!Files.exists(file)) return paths;
        for (String p : new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim().split(File.pathSeparator)) {
            if (!p.isEmpty()) paths.add(Paths.get(p));
        }
        return paths;
    }

    static Path unpack(Path aar, Path unpacked, Path classes) throws IOException {
        Path dir = unpacked.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
        // The .done marker is written only after every jar is expanded, so an interrupted run
        // unpacks the AAR again, while later runs go straight to returning the directory.
        if (!Files.exists(dir.resolve(".done"))) {
            extract(aar, dir);
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (DirectoryStream<Path> s = Files.newDirectoryStream(libs, "*.jar")) { s.forEach(jars::add); }
            }
            for (Path jar : jars) extract(jar, classes);
            Files.write(dir.resolve(".done"), new byte[0]);
        }
        return dir;
    }

    static void extract(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String name = e.getName();
                // Directory entries are skipped because parent folders are created per file;
                // module-info and META-INF content is kept out of the shared class directory.
                if (e.isDirectory() || name.endsWith("module-info.class") || name.startsWith("META-INF/")) continue;
                Path out = to.resolve(name).normalize();
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // aapt v1 doesn't know <id name=..> in values, format= on android: attrs, or @id/ forward references
    static Path fixResources(Path res, Path fixed) throws IOException {
        // An existing fixed directory is reused unchanged, so edits to the unpacked res only take
        // effect once res-fixed is deleted.
        if (Files.exists(fixed)) return fixed;
        try (java.util.stream.Stream<Path> files = Files.walk(res)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                if (Files.isDirectory(f)) continue;
                Path out = fixed.resolve(res.relativize(f).toString());
                Files.createDirectories(out.getParent());
                // Only XML is rewritten; other files such as images are copied byte for byte.
                if (!f.toString().endsWith(".xml")) { Files.copy(f, out); continue; }
                String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
                // Any folder whose name starts with values, including qualified ones like
                // values-v21, gets the values rewrites; all other XML gets the @id rewrite.
                if (f.getParent().getFileName().toString().startsWith("values")) {
                    // <id name="x"/> becomes <item type="id" name="x"/>.
                    text = text.replaceAll("<id name=", "<item type=\"id\" name=");
                    // Within each <attr ...> opening tag naming an android: attribute the format
                    // attribute is dropped, e.g. <attr name="android:textColor" format="color"/>
                    // becomes <attr name="android:textColor"/>; other attrs keep theirs.
                    Matcher m = Pattern.compile("<attr [^>]*name=\"android:[^>]*>").matcher(text);
                    StringBuffer sb = new StringBuffer();
                    while (m.find()) {
                        // quoteReplacement keeps any $ or backslash in the tag text literal.
                        m.appendReplacement(sb, Matcher.quoteReplacement(m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
                    }
                    text = m.appendTail(sb).toString();
                } else {
                    // "@id/foo" becomes "@+id/foo", so aapt declares the id even when it is
                    // referenced before its definition; only double-quoted values match.
                    text = text.replace("\"@id/", "\"@+id/");
                }
                Files.write(out, text.getBytes(StandardCharsets.UTF_8));
            }
        }
        return fixed;
    }

    /**
     * Returns the first package="..." value in the directory's AndroidManifest.xml and fails if
     * there is none.
     */
    static String manifestPackage(Path dir) throws IOException {
        String manifest = new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
        if (!m.find()) throw new IllegalStateException("no package in " + dir);
        return m.group(1);
    }

    /**
     * Names come from the library's R.txt but values from the app's, so library code sees the same
     * ids as the merged resources; a key aapt did not emit is left out.
     */
    static void writeR(Path gen, String pkg, Set<String> keys, Map<String, String> appSymbols) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String key : keys) {
            String line = appSymbols.get(key);
            if (line == null) continue;
            String[] p = line.split(" ", 4);
            // For int[] the braces are stripped and re-added around the trimmed list, giving a
            // Java array initializer.
            String value = p[0].equals("int[]") ? "{ " + p[3].replaceAll("[{}]", "").trim() + " }" : p[3];
            // Fields are grouped by type into nested classes sorted by type name; within a type
            // they keep the order their keys were first seen.
            types.computeIfAbsent(p[1], t -> new StringBuilder())
                    .append("    public static ").append(p[0]).append(' ').append(p[2]).append(" = ").append(value).append(";\n");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        }
        src.append("}\n");
        // A package com.example.lib is written to gen/com/example/lib/R.java.
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.write(out, src.toString().getBytes(StandardCharsets.UTF_8));
    }
}
