/*
 * Runs the Android resource build as one sequential main method, with settings passed as key=value
 * arguments into the shared opt map that path() reads. AARs are unpacked and their jars copied
 * into class folders, then their res folders and the app's are compiled by aapt2 into zip archives
 * that the link step overlays in dependency order. The link runs twice: the first pass only
 * reports resource names, which are joined with the committed R.java (parsed by RClass) into a
 * stable-ids file so the second pass reproduces the committed ids. The second pass's R.java is
 * checked against the committed one and then supplies the ids for the library R classes. Any
 * failing aapt2 call, id mismatch or malformed committed R stops the build with an exception.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Android build step, run by Maven (maven-antrun-plugin, phase generate-sources) as a single-file
 * Java program (java AndroidResources.java key=value ...). JDK 11+ only, no dependencies.
 *
 *  0. target/android-kotlin.jar: android-all without META-INF/*.kotlin_module (Kotlin 1.9 metadata that
 *     Kotlin 1.7 rejects), for kotlinc only
 *  1. unpacks every AAR listed by dependency:build-classpath into target/aar/NAME/ and copies its
 *     classes.jar (+ libs/*.jar) into target/classes (test-only AARs: target/test-classes);
 *     merges src/main/assets and the AARs' assets into target/merged-assets
 *  2. aapt2 compile: src/main/res and each AAR's res/
 *  3. aapt2 link, twice: pass 1 only emits the resource names (--emit-ids); pass 2 links with
 *     --stable-ids built from the committed R.java, so each resource named there gets exactly the
 *     committed id, and all other committed ids stay reserved
 *  4. compares the linked table with the committed R.java (fails the build on any difference) and
 *     writes library R classes (androidx.appcompat.R, ...) from each AAR's R.txt with the final ids;
 *     the app's own R is never generated into a source folder: the committed one is compiled
 *  5. writes com/android/tools/test_config.properties for Robolectric into target/test-classes
 */
public class AndroidResources {
    /**
     * Every key=value argument from main; path() turns a value into a Path and throws on a missing
     * key, so a required setting fails only when the step that needs it runs.
     */
    static final Map<String, String> opt = new HashMap<>();

    /**
     * One unpacked AAR: its archive, its folder under target/aar, the name from libName, the
     * package from its manifest, and whether it is on the main classpath rather than test-only.
     */
    static final class Lib {
        Path aar, dir;
        String name, pkg;
        boolean main;
    }

    public static void main(String[] args) throws Exception {
        // Splits at the first '=', so a value may itself contain '='; an argument without '='
        // makes substring throw.
        for (String a : args) {
            int i = a.indexOf('=');
            opt.put(a.substring(0, i), a.substring(i + 1));
        }
        long t0 = System.currentTimeMillis();
        Path target = path("target");
        String appPkg = opt.get("package");
        String aapt2 = opt.getOrDefault("aapt2", "aapt2");

        // ---- 0. android.jar for kotlinc
        if (opt.containsKey("androidJar")) {
            Path src = path("androidJar"), dst = path("kotlinAndroidJar");
            // Rebuilds only when the output is missing or older than the input jar, so an
            // unchanged android-all is not copied again.
            if (!Files.exists(dst) || Files.getLastModifiedTime(dst).compareTo(Files.getLastModifiedTime(src)) < 0) {
                Files.createDirectories(dst.getParent());
                // Edits a temporary copy and moves it into place at the end, so an interrupted run
                // never leaves a half-edited file whose newer timestamp would make the check above
                // skip it.
                Path tmp = dst.resolveSibling(dst.getFileName() + ".tmp");
                Files.copy(src, tmp, StandardCopyOption.REPLACE_EXISTING);
                // The null ClassLoader picks the Path overload of newFileSystem; the zip file
                // system writes the deletions back into tmp when it is closed, which happens
                // before the move.
                try (FileSystem fs = FileSystems.newFileSystem(tmp, (ClassLoader) null);
                     DirectoryStream<Path> ds = Files.newDirectoryStream(fs.getPath("/META-INF"), "*.kotlin_module")) {
                    for (Path k : ds) Files.delete(k);
                }
                Files.move(tmp, dst, StandardCopyOption.REPLACE_EXISTING);
                log("wrote " + dst + " (android-all without META-INF/*.kotlin_module)");
            }
        }

        // ---- 1. AARs
        List<Path> mainAars = readPathList(path("aarMain"));
        Set<Path> mainSet = new HashSet<>(mainAars);
        List<Lib> libs = new ArrayList<>();
        Set<String> names = new HashSet<>();
        // aarAll holds both main and test-only AARs; lib.main marks the ones also listed in
        // aarMain.
        for (Path aar : readPathList(path("aarAll"))) {
            Lib lib = new Lib();
            lib.aar = aar;
            lib.main = mainSet.contains(aar);
            lib.name = libName(aar);
            // Two AARs with one name would share an unpack folder and a compiled archive, so this
            // is refused.
            if (!names.add(lib.name)) throw new IllegalStateException("two AARs map to " + lib.name);
            lib.dir = target.resolve("aar").resolve(lib.name);
            unpack(lib.aar, lib.dir);
            lib.pkg = manifestPackage(lib.dir.resolve("AndroidManifest.xml"));
            Path dest = lib.main ? path("classes") : path("testClasses");
            // Only AARs whose name starts with that group prefix get the constant-pool rewrite of
            // jetify; jars from libs/ are copied unchanged.
            extractJar(lib.dir.resolve("classes.jar"), dest, lib.name.startsWith("io.github.scwang90."));
            Path libsDir = lib.dir.resolve("libs");
            if (Files.isDirectory(libsDir)) {
                try (DirectoryStream<Path> ds = Files.newDirectoryStream(libsDir, "*.jar")) {
                    for (Path j : ds) extractJar(j, dest, false);
                }
            }
            libs.add(lib);
        }
        // Maven lists direct dependencies first; aapt2 -R overlays: the later one wins. So: reversed, app last.
        List<Lib> mainLibs = new ArrayList<>();
        for (Lib l : libs) if (l.main) mainLibs.add(l);
        Collections.reverse(mainLibs);

        Path assets = path("mergedAssets");
        // Cleared first so assets removed from an AAR or from src do not survive from an earlier
        // run.
        deleteTree(assets);
        Files.createDirectories(assets);
        // Later copies replace earlier ones, so with mainLibs reversed a direct dependency's asset
        // wins over a transitive one, and the app's own assets, copied last, win over all.
        for (Lib l : mainLibs) copyTree(l.dir.resolve("assets"), assets);
        if (opt.containsKey("assets")) copyTree(path("assets"), assets);
        log("unpacked " + libs.size() + " AARs (" + mainAars.size() + " main, " + (libs.size() - mainAars.size()) + " test-only)");

        // ---- 2. aapt2 compile
        Path work = target.resolve("aapt2");
        Files.createDirectories(work.resolve("libs"));
        List<String> overlays = new ArrayList<>();
        for (Lib l : mainLibs) {
            Path res = l.dir.resolve("res");
            // An AAR without any regular file under res/ adds no overlay.
            if (!hasFiles(res)) continue;
            Path flata = work.resolve("libs").resolve(l.name + ".zip");
            // The compiled archive is reused while it is not older than the AAR, so only a changed
            // AAR is recompiled.
            if (!Files.exists(flata) || Files.getLastModifiedTime(flata).compareTo(Files.getLastModifiedTime(l.aar)) < 0) {
                run(List.of(aapt2, "compile", "--dir", res.toString(), "-o", flata.toString()));
            }
            overlays.add(flata.toString());
        }
        if (hasFiles(path("res"))) {
            Path appFlata = work.resolve("app.zip");
            // The app's archive is always rebuilt, since its res/ folder has no single timestamp
            // to compare with.
            Files.deleteIfExists(appFlata);
            run(List.of(aapt2, "compile", "--dir", path("res").toString(), "-o", appFlata.toString()));
            overlays.add(appFlata.toString());
        }

        // ---- 3. aapt2 link (the manifest with Gradle's ${applicationId} placeholder filled in)
        Path manifest = target.resolve("AndroidManifest.xml");
        Files.write(manifest, new String(Files.readAllBytes(path("manifest")), StandardCharsets.UTF_8)
                .replace("${applicationId}", appPkg).getBytes(StandardCharsets.UTF_8));
        RClass committed = RClass.parse(new String(Files.readAllBytes(path("rjava")), StandardCharsets.UTF_8));
        // Checked before any linking, so a broken committed R fails the build before aapt2 runs.
        checkStyleables(committed);
        List<String> link = new ArrayList<>(List.of(aapt2, "link",
                "-I", opt.get("framework"),
                "--manifest", manifest.toString(),
                "-A", assets.toString(),
                "--auto-add-overlay"));
        // One -R per archive, in overlays order: AARs reversed, app last.
        for (String o : overlays) { link.add("-R"); link.add(o); }

        // pass 1: the real names (styles keep their dots there, R fields have underscores)
        Path emitted = work.resolve("pass1-ids.txt");
        List<String> pass1 = new ArrayList<>(link);
        // The apk of this pass is a by-product; only the emitted id file is read.
        pass1.addAll(List.of("-o", work.resolve("pass1.ap_").toString(), "--emit-ids", emitted.toString()));
        run(pass1);

        // Matches emit-ids lines such as "com.example:style/Theme.App = 0x7f0f0001": group 1 is
        // the package, 2 the type, 3 the resource name, 4 the id.
        Pattern idLine = Pattern.compile("^([^:]+):([^/]+)/(.+?) = (0x[0-9a-fA-F]+)$");
        StringBuilder stable = new StringBuilder();
        Set<String> pinned = new HashSet<>();
        for (String line : Files.readAllLines(emitted)) {
            Matcher m = idLine.matcher(line.trim());
            if (!m.matches()) continue;
            String type = m.group(2), name = m.group(3);
            // Maps the resource name to its R field name, e.g. Theme.App.Dark becomes
            // Theme_App_Dark.
            String field = name.replace('.', '_').replace('-', '_');
            // A resource with no committed field gets no stable id, so aapt2 picks a free one for
            // it.
            Integer id = committed.fields.getOrDefault(type, Map.of()).get(field);
            // pinned keeps one line per type/field: if two resource names map to the same field
            // only the first gets the committed id, and the loop below learns which fields are
            // already covered.
            if (id != null && pinned.add(type + "/" + field)) {
                stable.append(m.group(1)).append(':').append(type).append('/').append(name)
                      .append(" = ").append(String.format("0x%08x", id)).append('\n');
            }
        }
        // committed fields with no resource yet are listed under their field name: aapt2 keeps their
        // ids reserved, so no other resource can take an id that the committed R.java uses
        for (Map.Entry<String, Map<String, Integer>> t : committed.fields.entrySet()) {
            // Styleable fields hold array indexes, not resource ids, so they are never pinned or
            // reserved.
            if (t.getKey().equals("styleable")) continue;
            for (Map.Entry<String, Integer> f : t.getValue().entrySet()) {
                if (pinned.contains(t.getKey() + "/" + f.getKey())) continue;
                // Written under the app package with the field name itself as the resource name.
                stable.append(appPkg).append(':').append(t.getKey()).append('/').append(f.getKey())
                      .append(" = ").append(String.format("0x%08x", f.getValue())).append('\n');
            }
        }
        Path stableIds = work.resolve("stable-ids.txt");
        Files.write(stableIds, stable.toString().getBytes(StandardCharsets.UTF_8));

        // pass 2: the resources apk; the full R it writes is read below, never compiled
        Path fullR = work.resolve("r-full");
        // Emptied so the R.java read below can only come from this link.
        deleteTree(fullR);
        Files.createDirectories(fullR);
        Path apk = path("apk");
        List<String> pass2 = new ArrayList<>(link);
        pass2.addAll(List.of("-o", apk.toString(), "--stable-ids", stableIds.toString(), "--java", fullR.toString()));
        run(pass2);

        // ---- 4a. the linked ids must be the committed ones
        RClass generated = RClass.parse(new String(Files.readAllBytes(
                fullR.resolve(appPkg.replace('.', '/')).resolve("R.java")), StandardCharsets.UTF_8));
        // problems collects every differing id before failing, so one build reports all mismatches
        // at once.
        List<String> problems = new ArrayList<>();
        int matched = 0, absent = 0;
        List<String> absentNames = new ArrayList<>();
        for (Map.Entry<String, Map<String, Integer>> t : committed.fields.entrySet()) {
            if (t.getKey().equals("styleable")) continue;
            for (Map.Entry<String, Integer> f : t.getValue().entrySet()) {
                Integer g = generated.fields.getOrDefault(t.getKey(), Map.of()).get(f.getKey());
                // A committed field the link did not produce only counts as absent, since its id
                // stays reserved through the stable-ids file; the first five names go into the
                // log.
                if (g == null) { absent++; if (absentNames.size() < 5) absentNames.add(t.getKey() + "/" + f.getKey()); }
                else if (!g.equals(f.getValue())) problems.add(String.format("%s/%s: committed 0x%08x, linked 0x%08x", t.getKey(), f.getKey(), f.getValue(), g));
                else matched++;
            }
        }
        int styleables = 0;
        // Only arrays present in both R classes are compared; an array missing from the link is
        // skipped without being reported.
        for (Map.Entry<String, int[]> s : committed.arrays.entrySet()) {
            int[] g = generated.arrays.get(s.getKey());
            if (g == null) continue;
            styleables++;
            if (!Arrays.equals(g, s.getValue()))
                problems.add("styleable " + s.getKey() + ": committed " + Arrays.toString(s.getValue()) + ", linked " + Arrays.toString(g));
            // For each compared array, every committed index field prefixed by its name and an
            // underscore must hold the same index in the link; a field absent there is not
            // reported.
            for (Map.Entry<String, Integer> f : committed.fields.getOrDefault("styleable", Map.of()).entrySet()) {
                Integer gi = generated.fields.getOrDefault("styleable", Map.of()).get(f.getKey());
                if (f.getKey().startsWith(s.getKey() + "_") && gi != null && !gi.equals(f.getValue()))
                    problems.add("styleable index " + f.getKey() + ": committed " + f.getValue() + ", linked " + gi);
            }
        }
        if (!problems.isEmpty()) {
            problems.forEach(p -> System.err.println("[android-res] ID MISMATCH " + p));
            throw new IllegalStateException(problems.size() + " resource ids differ from the committed R.java");
        }
        log("R ids: " + matched + " resources carry their committed id, " + styleables + " styleable arrays identical; "
                + absent + " committed R fields have no resource in res/ (ids kept reserved)"
                + (absentNames.isEmpty() ? "" : ", e.g. " + String.join(", ", absentNames)));

        // ---- 4b. library R classes: the symbols of each AAR's R.txt, with the linked ids
        //      (aapt2 --extra-packages would write the whole ~40k-line table once per package)
        Path gen = path("gen");
        deleteTree(gen);
        Map<String, Map<String, List<String>>> libSymbols = new TreeMap<>();
        for (Lib l : mainLibs) {
            Path rtxt = l.dir.resolve("R.txt");
            // AARs without R.txt, and any whose package is the app's own, get no library R here;
            // the app's R is the committed one.
            if (!Files.exists(rtxt) || l.pkg.equals(appPkg)) continue;
            // a library R committed with the sources (com.tencent.bugly.nativecrashreport) is compiled as it is
            if (opt.containsKey("src") && Files.exists(path("src").resolve(l.pkg.replace('.', '/')).resolve("R.java"))) continue;
            for (String line : Files.readAllLines(rtxt)) {
                // R.txt lines look like "int attr barColor 0x7f030001" or "int[] styleable Bar {
                // ... }": f[1] is the type and f[2] the name, and the value column is ignored in
                // favour of the linked ids.
                String[] f = line.trim().split("\\s+");
                if (f.length < 3) continue;
                // AARs sharing a package merge into one class; the TreeMaps sort packages and
                // types, while names keep R.txt order and each name is kept once.
                List<String> list = libSymbols.computeIfAbsent(l.pkg, x -> new TreeMap<>()).computeIfAbsent(f[1], x -> new ArrayList<>());
                if (!list.contains(f[2])) list.add(f[2]);
            }
        }
        int dropped = 0;
        for (Map.Entry<String, Map<String, List<String>>> e : libSymbols.entrySet()) {
            StringBuilder sb = new StringBuilder("/* generated by build/AndroidResources.java from R.txt */\npackage ")
                    .append(e.getKey()).append(";\n\npublic final class R {\n");
            for (Map.Entry<String, List<String>> t : e.getValue().entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String n : t.getValue()) {
                    // A styleable name that is an array in the linked R becomes an int[] of linked
                    // attr ids; other styleable names are index fields and take the int path
                    // below.
                    int[] arr = t.getKey().equals("styleable") ? generated.arrays.get(n) : null;
                    if (arr != null) {
                        sb.append("    public static final int[] ").append(n).append(" = {");
                        for (int i = 0; i < arr.length; i++) sb.append(i == 0 ? "" : ", ").append(String.format("0x%08x", arr[i]));
                        sb.append("};\n");
                        continue;
                    }
                    Integer v = generated.fields.getOrDefault(t.getKey(), Map.of()).get(n);
                    if (v == null) { dropped++; continue; }   // as AGP does: symbols absent from the linked table are left out
                    sb.append("    public static final int ").append(n).append(" = ").append(String.format("0x%08x", v)).append(";\n");
                }
                sb.append("  }\n");
            }
            sb.append("}\n");
            // One R.java per package, in folders named after the package's parts.
            Path out = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.write(out, sb.toString().getBytes(StandardCharsets.UTF_8));
        }
        log("wrote R for " + libSymbols.size() + " library packages to " + gen
                + (dropped > 0 ? " (" + dropped + " R.txt symbols absent from the linked table left out)" : ""));

        // ---- 5. Robolectric
        Path cfg = path("testClasses").resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Properties p = new Properties();
        p.setProperty("android_merged_manifest", manifest.toAbsolutePath().toString());
        p.setProperty("android_merged_assets", assets.toAbsolutePath().toString());
        p.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
        p.setProperty("android_custom_package", appPkg);
        try (OutputStream os = Files.newOutputStream(cfg)) { p.store(os, "generated by build/AndroidResources.java"); }
        log("wrote " + cfg + " (" + (System.currentTimeMillis() - t0) + " ms)");
    }

    // ---------------------------------------------------------------- R.java parsing
    static final class RClass {
        /**
         * fields maps an inner class name (attr, id, styleable, ...) to its int fields; arrays
         * holds every int[] field by its name alone, whatever inner class declares it.
         */
        final Map<String, Map<String, Integer>> fields = new TreeMap<>();
        final Map<String, int[]> arrays = new TreeMap<>();

        /** "int x = 123;", "int x=0x7f01;", blank finals assigned in a static block, int[] arrays. */
        static RClass parse(String src) {
            RClass r = new RClass();
            // Comments are stripped first so commented-out fields, and braces inside comments, are
            // not parsed.
            src = src.replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("//[^\n]*", "");
            Matcher cls = Pattern.compile("\\bclass\\s+(\\w+)\\s*\\{").matcher(src);
            List<int[]> spans = new ArrayList<>();
            List<String> types = new ArrayList<>();
            while (cls.find()) {
                // Counts braces from the class's opening brace to its matching close; i ends at
                // that '}', or at the end of the text if none matches.
                int depth = 0, i = cls.end() - 1;
                for (; i < src.length(); i++) {
                    char c = src.charAt(i);
                    if (c == '{') depth++;
                    else if (c == '}' && --depth == 0) break;
                }
                spans.add(new int[]{cls.end(), i});
                types.add(cls.group(1));
            }
            Pattern arr = Pattern.compile("int\\s*\\[\\]\\s*(\\w+)\\s*=\\s*\\{([^}]*)\\}");
            Pattern assign = Pattern.compile("(?:\\bint\\s+)?\\b(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|-?\\d+)\\s*;");
            for (int k = 0; k < spans.size(); k++) {
                // A span that reaches past the next class's start contains that class; only the
                // nested classes are read, so R itself is skipped.
                if (k + 1 < spans.size() && spans.get(k)[1] > spans.get(k + 1)[0]) continue;   // the outer class R
                String body = src.substring(spans.get(k)[0], spans.get(k)[1]);
                Matcher a = arr.matcher(body);
                while (a.find()) {
                    String list = a.group(2).trim();
                    String[] parts = list.isEmpty() ? new String[0] : list.split(",");
                    int[] v = new int[parts.length];
                    // Integer.decode reads both 0x hex and signed decimal.
                    for (int i = 0; i < parts.length; i++) v[i] = Integer.decode(parts[i].trim());
                    r.arrays.put(a.group(1), v);
                }
                // Arrays are blanked out before the int search so their elements are not taken as
                // assignments; the optional "int" lets blank finals assigned in a static block
                // match too.
                Matcher m = assign.matcher(arr.matcher(body).replaceAll(""));
                // Every inner class gets a map, even one with no int fields.
                Map<String, Integer> map = r.fields.computeIfAbsent(types.get(k), x -> new TreeMap<>());
                while (m.find()) map.put(m.group(1), Integer.decode(m.group(2)));
            }
            return r;
        }
    }

    /** Committed styleable arrays must be sorted by id, and every index field must point at its attr. */
    static void checkStyleables(RClass r) {
        // Framework attrs have no R.attr entry; index fields name them with an android_ prefix.
        Map<String, Integer> attrs = r.fields.getOrDefault("attr", Map.of());
        Map<String, Integer> idx = r.fields.getOrDefault("styleable", Map.of());
        for (Map.Entry<String, int[]> s : r.arrays.entrySet()) {
            int[] v = s.getValue();
            // Compared with a sorted copy, so an array must be in ascending id order, equal ids
            // allowed.
            int[] sorted = v.clone();
            Arrays.sort(sorted);
            if (!Arrays.equals(sorted, v)) throw new IllegalStateException("R.styleable." + s.getKey() + " is not sorted by attr id");
            int n = 0;
            for (Map.Entry<String, Integer> f : idx.entrySet()) {
                // A field belongs to this array only if it is the longest array name prefixing it,
                // so Foo_Bar_x is checked against array Foo_Bar and skipped for array Foo.
                if (!f.getKey().startsWith(s.getKey() + "_") || !s.getKey().equals(owner(r, f.getKey()))) continue;
                String attr = f.getKey().substring(s.getKey().length() + 1);
                Integer id = attrs.get(attr);
                // For an android_ name the array value itself is accepted as the attr id when its
                // top byte, the package id, is 0x01.
                if (id == null && attr.startsWith("android_") && f.getValue() >= 0 && f.getValue() < v.length && (v[f.getValue()] >>> 24) == 0x01) id = v[f.getValue()];
                // The index must lie inside the array and point at exactly the attr's id; e.g.
                // Bar_barColor = 2 requires Bar[2] to equal R.attr.barColor.
                if (id == null || f.getValue() >= v.length || v[f.getValue()] != id)
                    throw new IllegalStateException("R.styleable." + f.getKey() + " does not line up with R.attr." + attr);
                n++;
            }
            // The number of owned index fields must equal the array length.
            if (n != v.length) throw new IllegalStateException("R.styleable." + s.getKey() + " has " + v.length + " attrs but " + n + " index fields");
        }
    }

    /** The longest styleable name that prefixes an index field. */
    private static String owner(RClass r, String field) {
        // Stays null when no array name followed by '_' prefixes the field.
        String best = null;
        for (String s : r.arrays.keySet())
            if (field.startsWith(s + "_") && (best == null || s.length() > best.length())) best = s;
        return best;
    }

    // ---------------------------------------------------------------- helpers
    static Path path(String key) {
        String v = opt.get(key);
        if (v == null) throw new IllegalArgumentException("missing argument " + key + "=...");
        return Paths.get(v);
    }

    static void log(String s) { System.out.println("[android-res] " + s); }

    static List<Path> readPathList(Path f) throws IOException {
        List<Path> out = new ArrayList<>();
        // A missing or blank list file yields no AARs rather than an error.
        if (!Files.exists(f)) return out;
        String s = new String(Files.readAllBytes(f), StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) return out;
        // Entries are split with the platform path separator, ':' or ';', as a classpath is
        // written.
        for (String p : s.split(File.pathSeparator)) out.add(Paths.get(p.trim()));
        return out;
    }

    /** REPO/androidx/appcompat/appcompat/1.3.1/appcompat-1.3.1.aar -> androidx.appcompat.appcompat-1.3.1 */
    static String libName(Path aar) {
        String file = aar.getFileName().toString().replaceAll("\\.aar$", "");
        if (opt.containsKey("repo")) {
            // Both sides are made absolute and normalized so relativize works whatever form the
            // paths were given in.
            Path rel = path("repo").toAbsolutePath().normalize().relativize(aar.toAbsolutePath().normalize());
            // A path outside repo starts with ".."; more than three names are needed because the
            // last three (artifact folder, version folder, file) are dropped, so five names keep
            // the first two as the group.
            if (!rel.startsWith("..") && rel.getNameCount() > 3) {
                return rel.subpath(0, rel.getNameCount() - 3).toString().replace(File.separatorChar, '.') + "." + file;
            }
        }
        // Without repo, or for an AAR outside it, the bare file name is used.
        return file;
    }

    static String manifestPackage(Path manifest) throws IOException {
        // Takes the first package="..." in the manifest text.
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    static boolean hasFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return false;
        // A tree of empty folders counts as having no files.
        try (var s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void unpack(Path aar, Path dir) throws IOException {
        Path stamp = dir.resolve(".unpacked");
        // The stamp is written only after every entry is out, so an interrupted unpack has none
        // and is redone; a stamp not older than the AAR skips the work.
        if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0) return;
        deleteTree(dir);
        Files.createDirectories(dir);
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // Normalizing then checking the prefix rejects entries such as ../x that would
                // land outside the folder.
                if (!out.startsWith(dir)) throw new IOException("bad entry " + e.getName());
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Files.write(stamp, new byte[0]);
    }

    /** Copies a jar's classes and resources (META-INF/*.kotlin_module included) into a classes directory;
     *  jetify: the jar was built on the support library (SmartRefreshLayout), point it at androidx. */
    static void extractJar(Path jar, Path dest, boolean jetify) throws IOException {
        if (!Files.exists(jar)) return;
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                // Every jar's manifest and signature files would collide in the shared classes
                // folder, so they are left out, as is module-info.
                if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
                        || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
                Path out = dest.resolve(n).normalize();
                if (!out.startsWith(dest)) throw new IOException("bad entry " + n);
                // An existing file of the same size is taken as already copied; a size of -1,
                // unknown in the stream, always copies.
                if (e.getSize() >= 0 && Files.exists(out) && Files.size(out) == e.getSize()) continue;
                Files.createDirectories(out.getParent());
                if (jetify && n.endsWith(".class")) Files.write(out, jetify(zin.readAllBytes()));
                else Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Applied in order as plain substring replacements, so a specific entry must come before any
     * broader prefix of it: ViewPager precedes android/support/v4/view/, which would otherwise
     * send it to androidx/core/view.
     */
    static final String[][] JETIFY = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/app/", "androidx/fragment/app/"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/widget/", "androidx/core/widget/"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"}};

    /** Rewrites the support-library names in a class file's constant pool (Utf8 entries). */
    static byte[] jetify(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bo = new ByteArrayOutputStream(b.length + 256);
        DataOutputStream out = new DataOutputStream(bo);
        // Copies the 8 header bytes: magic number, minor and major version.
        out.writeLong(in.readLong());
        // The constant pool count is one more than the number of slots, which start at 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            // Tag 1 is Utf8; readUTF and writeUTF use the class file's modified UTF-8 with a
            // 2-byte length, so a rewritten string gets its new length.
            if (tag == 1) {
                String u = in.readUTF();
                for (String[] r : JETIFY) u = u.replace(r[0], r[1]);
                out.writeUTF(u);
                continue;
            }
            // Other entries are copied by fixed size: Long and Double 8 bytes, MethodHandle 3,
            // Class, String, MethodType, Module and Package 2, the rest 4.
            int len = tag == 5 || tag == 6 ? 8 : tag == 15 ? 3 : tag == 7 || tag == 8 || tag == 16 || tag == 19 || tag == 20 ? 2 : 4;
            byte[] v = new byte[len];
            in.readFully(v);
            out.write(v);
            // Long and Double take two pool slots.
            if (len == 8) i++;
        }
        // The rest of the class refers to pool entries by index and no index moves, so it is
        // copied unchanged.
        in.transferTo(out);
        return bo.toByteArray();
    }

    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (var s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                // Files.walk visits a folder before its contents, so each parent exists before its
                // files are copied.
                Path out = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(out);
                else Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var s = Files.walk(dir)) {
            // Reverse order puts every path before its parent, so files go before their folders; a
            // failed delete is ignored.
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    static void run(List<String> cmd) throws IOException, InterruptedException {
        // stderr is merged into stdout and read to the end before waitFor, so the tool cannot
        // block on a full pipe; its output is printed only after it exits.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        if (!out.isBlank()) System.out.print(out);
        if (rc != 0) throw new IllegalStateException("failed (exit " + rc + "): " + String.join(" ", cmd));
    }
}
