import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper, run in-process by maven-antrun-plugin (generate-sources).
 * args: <dir with *.aar files (from dependency:copy-dependencies)> <output dir>
 * Every X.aar is unzipped into <output dir>/X/ . An AAR that still references the old support
 * library (android/support/ in classes, android.support. in XML) is first run through Google's
 * Jetifier (com.android.tools.build.jetifier:jetifier-processor, on Maven Central) - what
 * Gradle's android.enableJetifier=true does. Up-to-date output dirs are skipped.
 */
public class AarPrep {
  public static void main(String[] args) throws Exception {
    Path src = Paths.get(args[0]), dst = Paths.get(args[1]);
    Files.createDirectories(dst);
    if (!Files.isDirectory(src)) return;
    List<Path> aars;
    try (Stream<Path> s = Files.list(src)) {
      aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
    Processor jetifier = null;
    for (Path aar : aars) {
      String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
      Path out = dst.resolve(name), stamp = dst.resolve(name + ".stamp");
      if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0) continue;
      Path input = aar;
      if (usesSupportLibrary(aar)) {
        if (jetifier == null) {
          // config, reversedMode, rewritingSupportLib, useFallbackIfTypeIsMissing, allowAmbiguousPackages, stripSignatures,
          // dataBindingVersion, timestampsPolicy
          jetifier = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, true,
              null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        }
        input = dst.resolve(name + ".jetified.aar");
        Files.deleteIfExists(input);
        // copyUnmodifiedLibsAlso=true, skipLibsWithAndroidXReferences=true (androidx libs keep their android.support.* strings)
        jetifier.transform2(Collections.singleton(new FileMapping(aar.toFile(), input.toFile())), true, true);
        System.out.println("[aarprep] jetified " + aar.getFileName());
      }
      if (Files.exists(out)) deleteTree(out);
      unzip(input, out);
      if (input != aar) Files.delete(input);
      fixValuesForAaptV1(out.resolve("res"));
      Files.write(stamp, new byte[0]);
    }
  }

  /** true for a pure support-library AAR: references android.support.* and nothing of androidx. */
  static boolean usesSupportLibrary(Path aar) throws IOException {
    boolean support = false;
    try (ZipFile z = new ZipFile(aar.toFile())) {
      for (ZipEntry e : Collections.list(z.entries())) {
        String n = e.getName();
        if (n.endsWith(".jar")) {
          try (ZipInputStream jar = new ZipInputStream(z.getInputStream(e))) {
            for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
              if (!c.getName().endsWith(".class")) continue;
              String b = new String(jar.readAllBytes(), StandardCharsets.ISO_8859_1);
              if (b.contains("androidx/")) return false; // already AndroidX (androidx.core/media keep android.support.v4.* classes)
              support |= b.contains("android/support/");
            }
          }
        } else if (n.endsWith(".xml")) {
          try (InputStream is = z.getInputStream(e)) {
            String x = new String(is.readAllBytes(), StandardCharsets.ISO_8859_1);
            if (x.contains("androidx.")) return false;
            support |= x.contains("android.support.");
          }
        }
      }
    }
    return support;
  }

  /**
   * aapt v1 rejects a format on a framework attr inside declare-styleable
   * (e.g. constraintlayout 2.x: <attr format="float" name="android:alpha"/> -> "already been defined");
   * aapt2 ignores it. Drop the format attribute there.
   */
  static final java.util.regex.Pattern ATTR = java.util.regex.Pattern.compile("<attr\\b[^>]*>");
  static final java.util.regex.Pattern FORMAT = java.util.regex.Pattern.compile("\\s+format=\"[^\"]*\"");

  static final java.util.regex.Pattern NEWER_ATTR =
      java.util.regex.Pattern.compile("<attr name=\"android:lStar\"\\s*/>|<item name=\"android:lStar\">[^<]*</item>");

  static void fixValuesForAaptV1(Path res) throws IOException {
    if (!Files.isDirectory(res)) return;
    List<Path> xmls;
    try (Stream<Path> s = Files.walk(res)) {
      xmls = s.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml"))
          .collect(Collectors.toList());
    }
    for (Path x : xmls) {
      String in = new String(Files.readAllBytes(x), StandardCharsets.UTF_8);
      java.util.regex.Matcher m = ATTR.matcher(in);
      StringBuilder sb = new StringBuilder();
      while (m.find()) {
        String tag = m.group();
        if (tag.contains("name=\"android:")) tag = FORMAT.matcher(tag).replaceAll("");
        m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(tag));
      }
      m.appendTail(sb);
      // attrs newer than API 29's framework (androidx.core 1.9.0: android:lStar) are unknown to aapt v1
      String out = NEWER_ATTR.matcher(sb.toString()).replaceAll("");
      if (!out.equals(in)) Files.write(x, out.getBytes(StandardCharsets.UTF_8));
    }
  }

  static void unzip(Path zipFile, Path dir) throws IOException {
    try (ZipInputStream zis = new ZipInputStream(Files.newInputStream(zipFile))) {
      for (ZipEntry e; (e = zis.getNextEntry()) != null; ) {
        Path t = dir.resolve(e.getName()).normalize();
        if (!t.startsWith(dir)) throw new IOException("bad entry " + e.getName());
        if (e.isDirectory()) { Files.createDirectories(t); continue; }
        Files.createDirectories(t.getParent());
        Files.copy(zis, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) {
      for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
    }
  }
}
