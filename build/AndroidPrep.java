/*
 * Prepares an Android build using only the JDK. main unpacks each listed AAR: jar classes go into
 * target/classes, resource files go into one numbered folder per AAR, and manifest package names
 * go into a set. Macros are gathered from every library's XML before any file is rewritten, so a
 * reference in one library can resolve to another library's macro. rewrite and fixStyleables then
 * edit the XML text with regular expressions. Last, aapt links everything, and the Robolectric
 * config that names aapt's outputs is written.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper run by Maven in generate-sources (JDK only): unpacks the AARs listed in
 * target/aars.txt (classes.jar and libs/*.jar into target/classes, res/ into target/aar-res),
 * rewrites library resources for Debian's aapt v1, links them with the app's res into
 * target/resources.ap_ and R sources, and writes Robolectric's test_config.properties.
 * Usage: java build/AndroidPrep.java <project dir>
 */
public class AndroidPrep {
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path aarRes = target.resolve("aar-res");
        // Entries are joined by File.pathSeparator. trim drops a trailing newline, and an empty
        // file gives one blank entry, which the loop skips.
        String[] aars = Files.readString(target.resolve("aars.txt")).trim().split(File.pathSeparator);
        // aar-res is rebuilt from scratch on every run, while target/classes is only overwritten
        // entry by entry.
        deleteTree(aarRes);
        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        Map<String, String> macros = new HashMap<>();
        int n = 0;
        for (String aar : aars) {
            if (aar.isBlank()) continue;
            // n counts only non-blank entries, so the third AAR gets folder 002. Separate folders
            // keep same-named resources from two libraries apart, and their order sets the order
            // of the -S flags.
            Path out = aarRes.resolve(String.format("%03d", n++));
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String name = e.getName();
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), classes);
                    } else if (name.startsWith("res/") && !e.isDirectory()) {
                        // The second path segment is the qualifier folder. For example,
                        // res/values-v31/values.xml gives values-v31, and 31 is at least 30, so
                        // the file is skipped; values-v21 is kept.
                        String folder = name.split("/")[1];
                        Matcher v = Pattern.compile("-v(\\d+)").matcher(folder);
                        if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
                        Path dest = out.resolve(name);
                        Files.createDirectories(dest.getParent());
                        Files.copy(zip.getInputStream(e), dest, StandardCopyOption.REPLACE_EXISTING);
                    } else if (name.equals("AndroidManifest.xml")) {
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                                .matcher(new String(zip.getInputStream(e).readAllBytes()));
                        if (m.find()) packages.add(m.group(1));
                    }
                }
            }
            // Only AARs that yielded at least one resource file join resDirs.
            if (Files.isDirectory(out.resolve("res"))) resDirs.add(out.resolve("res"));
        }
        // Both passes go over all libraries in order, and a macro name defined twice keeps the
        // later value.
        for (Path res : resDirs) collectMacros(res, macros);
        for (Path res : resDirs) rewrite(res, macros);

        Path gen = Files.createDirectories(target.resolve("generated-sources/r"));
        Path assets = Files.createDirectories(base.resolve("src/main/assets"));
        // -m puts the R sources under package folders in -J. --auto-add-overlay lets the later -S
        // folders add resources that src/main/res lacks. When several -S folders hold the same
        // resource, aapt takes the first, so the app's own res wins.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-A", assets.toString(), "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString(),
                "--extra-packages", String.join(":", packages) + ":app.attrs",
                "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) { cmd.add("-S"); cmd.add(res.toString()); }
        // aapt's output goes straight to the build log. A non-zero exit fails the build before the
        // config is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Robolectric looks up com/android/tools/test_config.properties on the classpath, and
        // target/classes puts it there.
        Path config = Files.createDirectories(classes.resolve("com/android/tools"));
        Files.writeString(config.resolve("test_config.properties"),
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.quasarix.otoreport\n");
    }

    static void unjar(InputStream in, Path classes) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        // Files.copy reads the ZipInputStream only to the end of the current entry, so each pass
        // writes exactly one file.
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path dest = classes.resolve(e.getName());
            Files.createDirectories(dest.getParent());
            Files.copy(jar, dest, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * The list is collected inside the try, so the walk's stream is closed before it is returned.
     */
    static List<Path> xmlFiles(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            return s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
    }

    /**
     * Group 1 is the macro name and group 2 its text. A body that contains < does not match.
     */
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");

    static void collectMacros(Path res, Map<String, String> macros) throws IOException {
        for (Path f : xmlFiles(res)) {
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
    }

    /** The rewrites that aapt v1 needs in library resources (shared/BUILD-NOTES.md). */
    static void rewrite(Path res, Map<String, String> macros) throws IOException {
        for (Path f : xmlFiles(res)) {
            String s = Files.readString(f), t = s;
            // True for any folder whose name begins with values, such as values-night.
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            // All definitions were already gathered, so they are removed from every file.
            t = MACRO.matcher(t).replaceAll("");
            // Up to five passes let a macro whose value is itself a @macro/ reference resolve one
            // more level per pass. An unknown name becomes @null, and quoteReplacement keeps
            // dollar signs and backslashes in values literal.
            for (int i = 0; i < 5 && t.contains("@macro/"); i++) {
                Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(t);
                t = m.replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), "@null")));
            }
            if (values) {
                // Both forms of an id declaration become an id item. For example, <id name="x"/>
                // becomes <item type="id" name="x"/>, and any body text in the second form is
                // dropped.
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*>[^<]*</id>", "<item type=\"id\" name=\"$1\"/>");
                // Only dimens whose value ends in %, such as 50%, become fraction items; all other
                // dimens are left alone.
                t = t.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                        "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                t = t.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
                t = fixStyleables(t);
            } else {
                // Outside values folders, @+id/ declares the id wherever it is referenced.
                t = t.replace("\"@id/", "\"@+id/");
            }
            if (!t.equals(s)) Files.writeString(f, t);
        }
    }

    /**
     * Within each declare-styleable, keeps the first attr of each name and deletes the later ones.
     * It also strips format from android: attrs, so two <attr name="a" format="color"/> entries
     * leave one. Text outside styleables passes through via appendTail.
     */
    static String fixStyleables(String t) {
        Matcher m = Pattern.compile("(?s)<declare-styleable[^>]*>(.*?)</declare-styleable>").matcher(t);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String body = m.group(1);
            Matcher a = Pattern.compile("(?s)<attr\\b[^>]*?(/>|>.*?</attr>)").matcher(body);
            Set<String> seen = new HashSet<>();
            StringBuilder nb = new StringBuilder();
            while (a.find()) {
                String attr = a.group();
                Matcher nm = Pattern.compile("name=\"([^\"]+)\"").matcher(attr);
                String name = nm.find() ? nm.group(1) : "";
                if (!seen.add(name)) { a.appendReplacement(nb, ""); continue; }
                if (name.startsWith("android:")) attr = attr.replaceAll("\\s+format=\"[^\"]*\"", "");
                a.appendReplacement(nb, Matcher.quoteReplacement(attr));
            }
            a.appendTail(nb);
            // The rebuilt body replaces the original inside the whole match, so the opening and
            // closing tags are kept.
            m.appendReplacement(out, Matcher.quoteReplacement(m.group().replace(body, nb.toString())));
        }
        m.appendTail(out);
        return out.toString();
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts children before their parents, so each directory is already
            // empty when it is deleted. A missing directory is a no-op.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
