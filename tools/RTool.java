// Single-file program (run as: java tools/RTool.java ...), JDK only.
//   public-xml <checked-in R.java> <out public.xml> <out type map> <res dir>...
//       writes aapt's public.xml so that aapt assigns the ids of the checked-in R.java, for each
//       resource that the res dirs define (R.java names more than res/ holds); the pinned names go
//       to <out type map>.names for check.
//       aapt v1 aborts ("First type is not attr!") unless type 0x01 is attr, so attr is put at
//       0x01 and the type R.java has at 0x01 at attr's place; <out type map> gets that swap
//       ("01=04 04=01", aapt's type id = final type id), for remap.
//   remap <type map> <apk> <dir of generated R.java files>
//       applies the type map to resources.arsc, every binary XML in the apk and the R.java files
//   check <checked-in R.java> <aapt's generated R.java> <pinned names>
//       fails if aapt gave any resource of the checked-in R.java that res/ defines another id
//   fix-res <framework API level> <framework attr names file> <res dir>...
//       rewrites, in place, what aapt2 accepts in AARs and Debian's aapt (v1) does not; android:
//       attrs that framework-res lacks are taken out of declare-styleables and listed in
//       <framework attr names file>.dropped
//   restore-attrs <....dropped> <android-all jar> <dir of generated R.java files>
//       puts those android: attrs back into the generated R.styleable arrays (ids from android-all)
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

public class RTool {
  /**
   * CLASS matches any line that opens a class body. parse keeps the last class name other than R
   * as the resource type for the fields that follow it.
   */
  static final Pattern CLASS = Pattern.compile("class\\s+(\\w+)\\s*\\{");
  /**
   * Only int fields with a hex initialiser match. parse reads the digits after "0x" as unsigned,
   * so any eight-digit id fits an int.
   */
  static final Pattern FIELD =
      Pattern.compile("static\\s+(?:final\\s+)?int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+)\\s*;");

  /** type -> (field name -> id), styleable skipped (not a resource type). */
  static Map<String, Map<String, Integer>> parse(Path rJava) throws IOException {
    // Both map levels are TreeMaps, so the type/name list in the .names file and the entries of
    // public.xml come out in sorted, repeatable order.
    Map<String, Map<String, Integer>> out = new TreeMap<>();
    String type = null;
    for (String line : Files.readAllLines(rJava)) {
      Matcher c = CLASS.matcher(line);
      // The outer R class is skipped, so fields take the nested class's name, such as attr or
      // string, as their type.
      if (c.find() && !c.group(1).equals("R")) type = c.group(1);
      Matcher f = FIELD.matcher(line);
      // Fields that come before the first nested class are ignored because type is still null.
      if (type != null && !type.equals("styleable") && f.find())
        out.computeIfAbsent(type, k -> new TreeMap<>())
            .put(f.group(1), Integer.parseUnsignedInt(f.group(2).substring(2), 16));
    }
    return out;
  }

  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(?:/>|>\\s*</id>)");
  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
  static final Pattern STYLEABLE = Pattern.compile("<declare-styleable[^>]*>.*?</declare-styleable>", Pattern.DOTALL);
  /**
   * Only self-closing attr tags match. The leading whitespace is part of the match, so removing an
   * attr also removes its indentation; attr tags with a body are never matched and stay as they
   * are.
   */
  static final Pattern STYLEABLE_ATTR = Pattern.compile("\\s*<attr\\b[^>]*?\\bname=\"([^\"]+)\"[^>]*?/>");
  static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"");

  static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>");
  /**
   * The qualifier must end the directory name: "values-night-v31" matches with 31,
   * "values-v31-land" does not match.
   */
  static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)$");
  static final Pattern PLUS_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
  /**
   * The name is in group 1 or group 2, depending on whether type or name comes first in the tag.
   */
  static final Pattern VALUES_ID = Pattern.compile(
      "<item\\s+(?:type=\"id\"\\s+name=\"([^\"]+)\"|name=\"([^\"]+)\"\\s+type=\"id\")");

  static final Pattern STYLEABLE_NAME = Pattern.compile("<declare-styleable\\s+name=\"([^\"]+)\"");

  /**
   * Works in three passes: per res dir it deletes -vNN dirs and declares undeclared @+id ids; then
   * macros are gathered from all values files; then every collected XML file is rewritten. The
   * dropped android attrs are written last.
   */
  static void fixRes(int api, Path fwAttrsFile, List<String> dirs) throws IOException {
    // Lines hold bare attr names without the "android:" prefix; the prefix is stripped before
    // lookup.
    Set<String> fwAttrs = new HashSet<>(Files.readAllLines(fwAttrsFile));
    Set<String> droppedAttrs = new TreeSet<>();
    List<Path> xml = new ArrayList<>();
    int dropped = 0;
    for (String d : dirs) {
      // 0. res/<type>-vNN above the framework-res API: they reference framework resources
      //    (android:lStar, @android:color/system_*) that an older framework-res lacks
      try (Stream<Path> s = Files.list(Path.of(d))) {
        for (Path q : s.collect(Collectors.toList())) {
          Matcher v = VERSION_QUALIFIER.matcher(q.getFileName().toString());
          // Example with api 28: "values-v31" is deleted, "drawable-v21" is kept.
          if (v.find() && Integer.parseInt(v.group(1)) > api) {
            try (Stream<Path> w = Files.walk(q)) {
              // Reverse order deletes files before the directories that contain them; the boolean
              // result of delete is not checked.
              w.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete());
            }
            dropped++;
          }
        }
      }
      // 1. ids used as @+id/x in files: define them in values/ (aapt v1 does not accept a
      //    reference to an id defined further down or in another file)
      Set<String> plusIds = new TreeSet<>(), valueIds = new HashSet<>();
      try (Stream<Path> s = Files.walk(Path.of(d))) {
        for (Path p : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
          // The file this method writes is skipped, so its own items never count as declarations
          // and it is never rewritten.
          if (p.getFileName().toString().equals("aapt1-ids.xml")) continue;
          xml.add(p);
          String t = Files.readString(p);
          Matcher m = PLUS_ID.matcher(t);
          while (m.find()) plusIds.add(m.group(1));
          m = VALUES_ID.matcher(t);
          while (m.find()) valueIds.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
      }
      // Only ids used as @+id/x somewhere in this dir but never declared with item type="id"
      // remain. For example, @+id/title with no such item becomes <item type="id" name="title" />
      // in values/aapt1-ids.xml, which is overwritten on each run.
      plusIds.removeAll(valueIds);
      if (!plusIds.isEmpty()) {
        Files.createDirectories(Path.of(d, "values"));
        Files.writeString(Path.of(d, "values", "aapt1-ids.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n"
            + plusIds.stream().map(i -> "    <item type=\"id\" name=\"" + i + "\" />\n").collect(Collectors.joining())
            + "</resources>\n");
      }
    }
    // 1. <macro> (aapt2 only): collect, drop, and substitute @macro/name everywhere
    Map<String, String> macros = new HashMap<>();
    // text keeps the walk order and holds each file with its macro definitions already cut out.
    Map<Path, String> text = new LinkedHashMap<>();
    for (Path p : xml) {
      String s = Files.readString(p);
      // Macros are collected only from values* dirs of all res dirs. The map is complete before
      // the next loop, so a macro may be used in any collected file.
      if (p.getParent().getFileName().toString().startsWith("values") && s.contains("<macro")) {
        Matcher m = MACRO.matcher(s);
        while (m.find()) macros.put(m.group(1), m.group(2).trim());
        s = MACRO.matcher(s).replaceAll("");
      }
      text.put(p, s);
    }
    int changed = 0;
    for (Map.Entry<Path, String> e : text.entrySet()) {
      Path p = e.getKey();
      // orig is read again from disk, so a file whose only change was losing its macro definitions
      // still counts as changed and is written.
      String s = e.getValue(), orig = Files.readString(p);
      // Up to five rounds expand macros whose values use other macros; a deeper chain keeps its
      // last @macro references. The lookahead stops @macro/foo from rewriting the start of
      // @macro/foo_bar.
      for (int round = 0; round < 5 && s.contains("@macro/"); round++)
        for (var m : macros.entrySet())
          s = s.replaceAll("@macro/" + Pattern.quote(m.getKey()) + "(?![A-Za-z0-9_.])", Matcher.quoteReplacement(m.getValue()));
      if (p.getParent().getFileName().toString().startsWith("values")) {
        // 2. <id name="x"/> (aapt2 shorthand) -> <item type="id" name="x"/>
        s = ID_TAG.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
        // 3. the same attr twice in one declare-styleable: aapt2 merges, aapt v1 fails
        Matcher st = STYLEABLE.matcher(s);
        StringBuilder out = new StringBuilder();
        while (st.find()) {
          Set<String> seen = new HashSet<>();
          Matcher at = STYLEABLE_ATTR.matcher(st.group());
          StringBuilder block = new StringBuilder();
          Matcher sn = STYLEABLE_NAME.matcher(st.group());
          // "?" stands in as the styleable key when the tag has no name attribute.
          String styleable = sn.find() ? sn.group(1) : "?";
          while (at.find()) {
            String attr = at.group(1);
            // substring(8) drops "android:", e.g. android:lStar is looked up as lStar.
            boolean missing = attr.startsWith("android:") && !fwAttrs.contains(attr.substring(8));
            // Entries are "<styleable with dots as underscores> <attr>", e.g. styleable Foo.Bar
            // with android:lStar gives "Foo_Bar lStar", which is the R field prefix that
            // restoreAttrs matches.
            if (missing) droppedAttrs.add(styleable.replace('.', '_') + " " + attr.substring(8));
            // seen.add is false from the second occurrence on, so only the first copy of an attr
            // survives; a missing android attr is removed at every occurrence.
            at.appendReplacement(block, seen.add(attr) && !missing ? Matcher.quoteReplacement(at.group()) : "");
          }
          at.appendTail(block);
          // quoteReplacement keeps any '$' or '\' in the rebuilt block literal.
          st.appendReplacement(out, Matcher.quoteReplacement(block.toString()));
        }
        st.appendTail(out);
        s = out.toString();
        // 5. <dimen name="x">30%</dimen>: aapt v1 wants a fraction declared as such
        s = PERCENT_DIMEN.matcher(s).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        // 4. <attr format=".." name="android:x"/> in a styleable: aapt v1 takes it as a redefinition
        s = ANDROID_ATTR_FORMAT.matcher(s).replaceAll("<attr name=\"$1\"");
      }
      if (!s.equals(orig)) { Files.writeString(p, s); changed++; }
    }
    // The list is written even when it is empty; restoreAttrs then returns at once.
    Files.write(Path.of(fwAttrsFile + ".dropped"), droppedAttrs);
    System.out.printf("RTool fix-res: android attrs missing from framework-res, out of styleables: %s%n", droppedAttrs);
    System.out.printf("RTool fix-res: %d -vNN dirs above API %d dropped, %d macros expanded, %d files rewritten%n",
        dropped, api, macros.size(), changed);
  }

  /**
   * Reads "styleable attr" pairs, takes each attr's id from android.R$attr in the jar, and for
   * every generated R.java adds the ids to the matching styleable arrays. It then renumbers the
   * existing index fields and adds index fields for the restored attrs.
   */
  static void restoreAttrs(Path droppedFile, Path androidAll, Path genDir) throws IOException {
    List<String> dropped = Files.readAllLines(droppedFile);
    if (dropped.isEmpty()) return;
    Map<String, Integer> ids = new HashMap<>();
    // A null parent means the loader sees only classes in the jar. forName with initialize=false
    // reads the constant without running static initialisers.
    try (var cl = new java.net.URLClassLoader(new java.net.URL[] {androidAll.toUri().toURL()}, null)) {
      for (String d : dropped) {
        String attr = d.split(" ")[1];
        ids.put(attr, Class.forName("android.R$attr", false, cl).getField(attr).getInt(null));
      }
    } catch (ReflectiveOperationException e) {
      // An attr that android.R$attr lacks surfaces here as an IOException wrapping
      // NoSuchFieldException.
      throw new IOException(e);
    }
    Pattern arr = Pattern.compile("(public static (?:final )?int\\[\\] (\\w+) = \\{)([^}]*)(\\};)");
    // Only decimal initialisers followed directly by ';' match, so hex id fields such as
    // 0x7f040005 are never renumbered.
    Pattern idx = Pattern.compile("(public static (?:final )?int (\\w+) = )(\\d+);");
    List<Path> files;
    try (Stream<Path> s = Files.walk(genDir)) {
      files = s.filter(p -> p.getFileName().toString().equals("R.java")).collect(Collectors.toList());
    }
    for (Path f : files) {
      String src = Files.readString(f);
      Map<String, List<Integer>> oldArr = new HashMap<>(), newArr = new HashMap<>();
      Matcher m = arr.matcher(src);
      while (m.find()) {
        List<Integer> v = new ArrayList<>();
        // Integer.decode accepts the 0x literals aapt writes; blank pieces from a trailing comma
        // or an empty array are skipped.
        for (String x : m.group(3).split(",")) if (!x.isBlank()) v.add(Integer.decode(x.trim()));
        oldArr.put(m.group(2), v);
      }
      for (String d : dropped) {
        String s = d.split(" ")[0], attr = d.split(" ")[1];
        if (!oldArr.containsKey(s)) continue;
        // The list starts from the already-extended array, so several dropped attrs of one
        // styleable add up.
        List<Integer> v = new ArrayList<>(newArr.getOrDefault(s, oldArr.get(s)));
        v.add(ids.get(attr));
        // Sorting is unsigned, so framework ids (0x01…) come before app ids (0x7f…). Example:
        // {0x7f040001, 0x7f040005} plus 0x0101054d gives {0x0101054d, 0x7f040001, 0x7f040005}.
        Collections.sort(v, Integer::compareUnsigned);
        newArr.put(s, v);
      }
      // arrays
      StringBuilder out = new StringBuilder();
      m = arr.matcher(src);
      while (m.find()) {
        List<Integer> v = newArr.get(m.group(2));
        // Arrays with no restored attr are written back exactly as they were.
        m.appendReplacement(out, Matcher.quoteReplacement(v == null ? m.group() : m.group(1) + " "
            + v.stream().map(x -> String.format("0x%08x", x)).collect(Collectors.joining(", ")) + " " + m.group(4)));
      }
      m.appendTail(out);
      src = out.toString();
      // index fields: owner = the longest styleable name that prefixes the field
      out = new StringBuilder();
      m = idx.matcher(src);
      Set<String> have = new HashSet<>();
      while (m.find()) {
        String field = m.group(2), owner = null;
        for (String s : oldArr.keySet())
          if (field.startsWith(s + "_") && (owner == null || s.length() > owner.length())) owner = s;
        String repl = m.group();
        if (owner != null && newArr.containsKey(owner)) {
          int old = Integer.parseInt(m.group(3));
          // The old index selects the id in the old array, and the new index is that id's position
          // in the new array. In the example above, old index 1 (0x7f040005) becomes 2.
          repl = m.group(1) + newArr.get(owner).indexOf(oldArr.get(owner).get(old)) + ";";
          // have records every renumbered field, so the loop below adds no second declaration of a
          // field that already exists.
          have.add(field);
        }
        m.appendReplacement(out, Matcher.quoteReplacement(repl));
      }
      m.appendTail(out);
      src = out.toString();
      // the dropped attrs' own index fields
      StringBuilder add = new StringBuilder();
      for (String d : dropped) {
        String s = d.split(" ")[0], attr = d.split(" ")[1];
        // have.add is false when the field is already present, so each restored field is declared
        // at most once per file.
        if (newArr.containsKey(s) && have.add(s + "_android_" + attr))
          add.append(String.format("        public static int %s_android_%s = %d;%n", s, attr, newArr.get(s).indexOf(ids.get(attr))));
      }
      int cls = src.indexOf("class styleable {");
      if (cls >= 0 && add.length() > 0) {
        // The new fields go right after the opening brace of class styleable.
        int brace = src.indexOf('{', cls) + 1;
        src = src.substring(0, brace) + "\n" + add + src.substring(brace);
      }
      // Every R.java found is written back, even when nothing in it changed.
      Files.writeString(f, src);
    }
    System.out.printf("RTool restore-attrs: %s back into the styleables of %d R classes%n", dropped, files.size());
  }

  static final Pattern VALUE_DEF = Pattern.compile(
      "<(string-array|integer-array|string|color|dimen|style|integer|bool|plurals|array|attr|item|drawable|fraction)\\b([^>]*)>");
  static final Pattern TYPE_ATTR = Pattern.compile("\\btype=\"([^\"]+)\"");

  /** "type/field_name" of every resource the res dirs define. */
  static Set<String> defined(List<String> dirs) throws IOException {
    Set<String> out = new HashSet<>();
    // Names that contain ':' (android:...) are not counted.
    Pattern name = Pattern.compile("\\bname=\"([^\":]+)\"");
    for (String d : dirs) {
      try (Stream<Path> s = Files.walk(Path.of(d))) {
        for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
          String dir = p.getParent().getFileName().toString(), type = dir.split("-")[0];
          String file = p.getFileName().toString();
          String text = file.endsWith(".xml") ? Files.readString(p) : "";
          Matcher m = PLUS_ID.matcher(text);
          while (m.find()) out.add("id/" + m.group(1).replace('.', '_'));
          if (!type.equals("values")) {
            // Non-values files are named by file name without extension, with ".9" also stripped,
            // e.g. drawable-hdpi/ic_x.9.png gives drawable/ic_x.
            out.add(type + "/" + file.replaceAll("(\\.9)?\\.[^.]+$", "").replace('.', '_'));
            continue;
          }
          m = VALUE_DEF.matcher(text);
          while (m.find()) {
            Matcher n = name.matcher(m.group(2)), t = TYPE_ATTR.matcher(m.group(2));
            if (!n.find()) continue;
            // string-array, integer-array and array all map to type array.
            String ty = m.group(1).endsWith("array") ? "array" : m.group(1);
            // An item tag counts only when it has a type attribute, which becomes the key's type.
            if (ty.equals("item")) { if (!t.find()) continue; ty = t.group(1); }
            out.add(ty + "/" + n.group(1).replace('.', '_'));
          }
        }
      }
    }
    return out;
  }

  /**
   * a[0] selects the mode. Each mode reads fixed argument positions, and an unknown mode throws
   * IllegalArgumentException.
   */
  public static void main(String[] a) throws IOException {
    if (a[0].equals("public-xml")) {
      Map<String, Map<String, Integer>> r = parse(Path.of(a[1]));
      // R field names have '.' turned into '_' (Theme.Fragrances -> Theme_Fragrances):
      // recover the real names from the resource sources.
      Map<String, String> realName = new HashMap<>();
      Pattern name = Pattern.compile("name=\"([^\"]+)\"");
      // Arguments from a[4] on are the res dirs.
      for (int i = 4; i < a.length; i++) {
        try (Stream<Path> s = Files.walk(Path.of(a[i]))) {
          for (Path p : s.filter(p -> p.getParent() != null && p.getParent().getFileName() != null
              && p.getParent().getFileName().toString().startsWith("values")
              && p.toString().endsWith(".xml")).collect(Collectors.toList())) {
            Matcher m = name.matcher(Files.readString(p));
            while (m.find()) realName.put(m.group(1).replace('.', '_'), m.group(1));
          }
        }
      }
      // type id (0x7fTT....) per type; attr must be TT=01 for aapt v1
      Map<String, Integer> typeId = new TreeMap<>();
      r.forEach((t, f) -> f.values().forEach(id -> {
        // The type id is bits 16–23, e.g. 0x7f040005 gives 0x04. Every field of a type must carry
        // the same one, or the run stops.
        Integer old = typeId.put(t, (id >>> 16) & 0xff);
        if (old != null && old != ((id >>> 16) & 0xff))
          throw new IllegalStateException("R." + t + " has ids of two type ids");
      }));
      Map<Integer, Integer> swap = new TreeMap<>(); // aapt's type id -> final type id
      Integer attrId = typeId.get("attr");
      if (attrId == null)
        throw new IllegalStateException("R.java has no attr: declare one app attr (aapt v1 needs attr at type 0x01)");
      // Example: attr at 0x04 gives swap {1→4, 4→1}. If attr is already at 0x01, swap stays empty.
      if (attrId != 1) {
        swap.put(1, attrId);
        swap.put(attrId, 1);
      }
      Set<String> def = defined(Arrays.asList(a).subList(4, a.length));
      // Only names the res dirs define are kept. These are what public.xml pins and what .names
      // lists for check.
      r.forEach((t, f) -> f.keySet().removeIf(n -> !def.contains(t + "/" + n)));
      Files.write(Path.of(a[3] + ".names"), r.entrySet().stream()
          .flatMap(e -> e.getValue().keySet().stream().map(n -> e.getKey() + "/" + n)).collect(Collectors.toList()));
      StringBuilder sb = new StringBuilder(
          "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated from R.java by tools/RTool.java -->\n<resources>\n");
      r.forEach((type, fields) -> fields.forEach((f, id) -> {
        // Worked example with attr at 0x04: 0x7f010002 is written as 0x7f040002, 0x7f040005 as
        // 0x7f010005, and 0x7f070003 stays as it is; remap later swaps the type ids back.
        int tt = (id >>> 16) & 0xff, aaptTt = tt == 1 ? attrId : tt == attrId ? 1 : tt;
        sb.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\" />%n", type,
            realName.getOrDefault(f, f), (id & 0xff00ffff) | (aaptTt << 16)));
      }));
      sb.append("</resources>\n");
      Files.createDirectories(Path.of(a[2]).getParent());
      Files.writeString(Path.of(a[2]), sb);
      // An empty swap writes just a newline, which remap reads as the identity map.
      Files.writeString(Path.of(a[3]), swap.entrySet().stream()
          .map(e -> String.format("%02x=%02x", e.getKey(), e.getValue())).collect(Collectors.joining(" ")) + "\n");
    } else if (a[0].equals("remap")) {
      int[] map = new int[256];
      // The identity table leaves every type id that the map file does not name unchanged.
      for (int i = 0; i < 256; i++) map[i] = i;
      for (String kv : Files.readString(Path.of(a[1])).trim().split("\\s+"))
        if (!kv.isEmpty()) map[Integer.parseInt(kv.split("=")[0], 16)] = Integer.parseInt(kv.split("=")[1], 16);
      Remap.apk(Path.of(a[2]), map);
      try (Stream<Path> s = Files.walk(Path.of(a[3]))) {
        for (Path p : s.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList())) {
          // Only literals 0x7f followed by exactly six hex digits are touched; their type byte
          // goes through the same map as the apk.
          Matcher m = Pattern.compile("0x7f([0-9a-fA-F]{2})([0-9a-fA-F]{4})").matcher(Files.readString(p));
          StringBuilder out = new StringBuilder();
          while (m.find()) m.appendReplacement(out, String.format("0x7f%02x%s", map[Integer.parseInt(m.group(1), 16)], m.group(2)));
          m.appendTail(out);
          Files.writeString(p, out);
        }
      }
    } else if (a[0].equals("check")) {
      Map<String, Map<String, Integer>> want = parse(Path.of(a[1])), got = parse(Path.of(a[2]));
      // Lines are "type/name" as written to the .names file by public-xml.
      Set<String> pinned = new HashSet<>(Files.readAllLines(Path.of(a[3])));
      int bad = 0, n = 0;
      for (var t : want.entrySet())
        for (var f : t.getValue().entrySet()) {
          if (!pinned.contains(t.getKey() + "/" + f.getKey())) continue;
          n++;
          // A missing type or field gives null, which is reported as "nothing" and counted as bad.
          Integer g = got.getOrDefault(t.getKey(), Map.of()).get(f.getKey());
          if (!f.getValue().equals(g)) {
            bad++;
            System.err.printf("R.%s.%s: checked in 0x%08x, aapt gave %s%n", t.getKey(), f.getKey(),
                f.getValue(), g == null ? "nothing" : String.format("0x%08x", g));
          }
        }
      System.out.printf("RTool: %d of %d checked-in ids that res/ defines kept by aapt%n", n - bad, n);
      // A non-zero exit on any mismatch lets the caller stop the build.
      if (bad > 0) System.exit(1);
    } else if (a[0].equals("fix-res")) {
      fixRes(Integer.parseInt(a[1]), Path.of(a[2]), Arrays.asList(a).subList(3, a.length));
    } else if (a[0].equals("restore-attrs")) {
      restoreAttrs(Path.of(a[1]), Path.of(a[2]), Path.of(a[3]));
    } else {
      throw new IllegalArgumentException(a[0]);
    }
  }
}

/** Moves resource type ids (0x7fTTEEEE -> 0x7f map[TT] EEEE) inside a compiled resource apk. */
class Remap {
  /**
   * Rewrites each entry's bytes in place in b and copies every entry, in order, into a sibling
   * .tmp zip. That zip replaces the apk only after all entries are written.
   */
  static void apk(Path apk, int[] map) throws IOException {
    Path tmp = apk.resolveSibling(apk.getFileName() + ".tmp");
    try (java.util.zip.ZipFile in = new java.util.zip.ZipFile(apk.toFile());
        java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(Files.newOutputStream(tmp))) {
      for (var e : java.util.Collections.list(in.entries())) {
        byte[] b = in.getInputStream(e).readAllBytes();
        java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        if (e.getName().equals("resources.arsc")) table(bb, map);
        else if (e.getName().endsWith(".xml") && b.length > 8 && bb.getShort(0) == 0x0003) xml(bb, map);
        var ne = new java.util.zip.ZipEntry(e.getName());
        // ZipOutputStream needs size, compressed size and CRC before a STORED entry is written.
        // Other entries get the stream's default compression.
        if (e.getMethod() == java.util.zip.ZipEntry.STORED) {
          java.util.zip.CRC32 crc = new java.util.zip.CRC32();
          crc.update(b);
          ne.setMethod(java.util.zip.ZipEntry.STORED);
          ne.setSize(b.length);
          ne.setCompressedSize(b.length);
          ne.setCrc(crc.getValue());
        }
        out.putNextEntry(ne);
        out.write(b);
        out.closeEntry();
      }
    }
    Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
  }

  static int id(int v, int[] map) {
    // Only ids whose top byte is 0x7f change. For example, 0x7f010005 with map[1]=4 becomes
    // 0x7f040005, while framework ids such as 0x0101054d pass through.
    return (v >>> 24) == 0x7f ? (v & 0xff00ffff) | (map[(v >>> 16) & 0xff] << 16) : v;
  }

  /** Res_value at off: remap references and attribute references. */
  static void value(java.nio.ByteBuffer b, int off, int[] map) {
    // Byte 3 of the value is its data type and bytes 4–7 its data. Only the four data types listed
    // have their data passed through id.
    int type = b.get(off + 3) & 0xff;
    if (type == 0x01 || type == 0x02 || type == 0x07 || type == 0x08)
      b.putInt(off + 4, id(b.getInt(off + 4), map));
  }

  static void table(java.nio.ByteBuffer b, int[] map) {
    // The chunk walk starts after the table header, whose size is the 16-bit word at offset 2;
    // each chunk is skipped by its own size field.
    int pos = b.getShort(2) & 0xffff; // after ResTable_header
    while (pos < b.limit()) {
      int type = b.getShort(pos) & 0xffff, size = b.getInt(pos + 4);
      if (type == 0x0200) pkg(b, pos, map);
      pos += size;
    }
  }

  static void pkg(java.nio.ByteBuffer b, int start, int[] map) {
    int hdr = b.getShort(start + 2) & 0xffff, size = b.getInt(start + 4);
    // The package id is at offset 8; packages other than 0x7f are left unchanged.
    if (b.getInt(start + 8) != 0x7f) return;
    // The type string pool offset follows the 4-byte package id and a 256-byte name field.
    int typeStrings = start + b.getInt(start + 8 + 4 + 256);
    // type string i is the name of type id i+1: permute the string offsets
    int count = b.getInt(typeStrings + 8), offs = typeStrings + (b.getShort(typeStrings + 2) & 0xffff);
    int[] o = new int[count];
    for (int i = 0; i < count; i++) o[i] = b.getInt(offs + 4 * i);
    for (int i = 0; i < count; i++) {
      // Example with map 01=04 04=01: the name at slot 0 (aapt type 1) moves to slot 3 (type 4). A
      // target past the pool's count stops the run.
      int to = map[i + 1] - 1;
      if (to >= count) throw new IllegalStateException("type id 0x" + Integer.toHexString(to + 1) + " beyond the " + count + " types aapt made");
      b.putInt(offs + 4 * to, o[i]);
    }
    int pos = start + hdr;
    while (pos < start + size) {
      int type = b.getShort(pos) & 0xffff, chdr = b.getShort(pos + 2) & 0xffff, csize = b.getInt(pos + 4);
      // Both chunk types carry a type id byte at offset 8, which is rewritten through map.
      if (type == 0x0202 || type == 0x0201) b.put(pos + 8, (byte) map[b.get(pos + 8) & 0xff]);
      if (type == 0x0201) {
        int flags = b.get(pos + 9) & 0xff;
        // Any of the two low flag bits set stops the run. Only tables of one 32-bit offset per
        // entry are read below.
        if ((flags & 0x03) != 0) throw new IllegalStateException("sparse/offset16 type chunk: not from aapt v1?");
        // Offset 12 holds the entry count and offset 16 the start of entry data. The offset table
        // follows the chunk header, and -1 there means no entry.
        int n = b.getInt(pos + 12), entries = pos + b.getInt(pos + 16);
        for (int i = 0; i < n; i++) {
          int eo = b.getInt(pos + chdr + 4 * i);
          if (eo == -1) continue;
          int e = entries + eo, esize = b.getShort(e) & 0xffff, eflags = b.getShort(e + 2) & 0xffff;
          if ((eflags & 0x0001) != 0) { // bag: parent, count, then (name, Res_value) pairs
            b.putInt(e + 8, id(b.getInt(e + 8), map));
            int m = b.getInt(e + 12);
            // Each map entry is 12 bytes: a 4-byte name id followed by an 8-byte value.
            for (int k = 0, p = e + esize; k < m; k++, p += 12) {
              b.putInt(p, id(b.getInt(p), map));
              value(b, p + 4, map);
            }
          } else {
            // A plain entry's value follows its entry header, whose size is esize.
            value(b, e + esize, map);
          }
        }
      }
      pos += csize;
    }
  }

  static void xml(java.nio.ByteBuffer b, int[] map) {
    int pos = b.getShort(2) & 0xffff;
    while (pos < b.limit()) {
      int type = b.getShort(pos) & 0xffff, hdr = b.getShort(pos + 2) & 0xffff, size = b.getInt(pos + 4);
      if (type == 0x0180) { // resource map: attribute name -> attr id
        // Each 4-byte word is an attribute id, so app attrs get their new type id.
        for (int p = pos + hdr; p < pos + size; p += 4) b.putInt(p, id(b.getInt(p), map));
      } else if (type == 0x0102) { // start element: attributes' typed values
        // The attribute extension gives the offset, size and count of the attributes. Each
        // attribute's typed value starts 12 bytes into it.
        int ext = pos + hdr, attrStart = b.getShort(ext + 8) & 0xffff, attrSize = b.getShort(ext + 10) & 0xffff;
        int n = b.getShort(ext + 12) & 0xffff;
        for (int i = 0; i < n; i++) value(b, ext + attrStart + i * attrSize + 12, map);
      } else if (type == 0x0104) { // CDATA
        // The typed value follows the 4-byte data reference in the CDATA extension.
        value(b, pos + hdr + 4, map);
      }
      pos += size;
    }
  }
}
