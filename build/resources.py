#!/usr/bin/env python3
"""The build's resource step, run by pom.xml after the AARs are unpacked.

1. Patches the unpacked AARs for Debian's aapt2 (API 29 framework, Android 10's tools): drops android:lStar
   and the -v31 (and newer) resource folders.
2. Derives res/values/public.xml (and ids.xml) from the first commit's R.java, so that each
   resource written for a field of R gets that field's number.
3. Runs aapt2: the resources apk for Robolectric and R classes for the project's modules;
   each AAR's package gets an R with the symbols of its R.txt and the apk's numbers (the
   full R that aapt2 writes for the app's own package is only read: R.java stays as it is).
4. Writes com/android/tools/test_config.properties for Robolectric.

Before all that it unpacks the AARs that Maven copied to aar-files/: each into aars/NAME/,
and the classes of its classes.jar and libs/*.jar into classes/, the compile class path.

Usage: python3 build/resources.py [build-dir]   (default: target)
"""
import glob, io, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, "target")
APP = "com.bratador.astifleetmanagement"
R_JAVA = os.path.join(ROOT, "src/main/java", APP.replace(".", "/"), "R.java")
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
RES = os.path.join(ROOT, "src/main/res")
ASSETS = os.path.join(ROOT, "src/main/assets")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# the project's own modules whose code reads R.x.y of their package
MODULES = ["com.taldavo.library", "com.elsafen.voip", "com.truizlop.fabreveallayout"]
FILE_TYPES = {"anim", "animator", "drawable", "layout", "menu", "mipmap", "raw", "xml", "font"}


def unpack_aars():
    classes = os.path.join(OUT, "classes")
    for aar in sorted(glob.glob(os.path.join(OUT, "aar-files", "*.aar"))):
        d = os.path.join(OUT, "aars", os.path.basename(aar)[:-4])
        if os.path.isdir(d):
            continue
        with zipfile.ZipFile(aar) as z:
            z.extractall(d)
        for jar in [os.path.join(d, "classes.jar")] + glob.glob(os.path.join(d, "libs", "*.jar")):
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    for n in z.namelist():
                        # Kotlin finds a library's top-level functions through its .kotlin_module
                        if (n.endswith(".class") and not n.startswith("META-INF/") and n != "module-info.class"
                                or n.startswith("META-INF/") and n.endswith(".kotlin_module")):
                            z.extract(n, classes)
        patch_aars([d])


def patch_aars(aars):
    for d in aars:
        res = os.path.join(d, "res")
        for sub in glob.glob(os.path.join(res, "*-v*")):
            m = re.search(r"-v(\d+)$", sub)
            if m and int(m.group(1)) > 29:
                shutil.rmtree(sub)
        files = glob.glob(os.path.join(res, "*", "*.xml"))
        macros = {}
        for f in files:
            macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding="utf-8").read()))
        for f in files:
            text = old = open(f, encoding="utf-8").read()
            text = re.sub(r'\s*android:lStar="[^"]*"', "", text)
            text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', "", text)
            text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
            # newer resource forms, rewritten into what Android 10's tools take: <id>, <macro>, an attr twice in one styleable
            text = re.sub(r'<id name=', '<item type="id" name=', text)
            text = re.sub(r'\s*<macro [^>]*>.*?</macro>', "", text, flags=re.S)
            text = re.sub(r'@macro/([\w.]+)', lambda a: macros[a.group(1)], text)
            if "/layout" in f:
                text = text.replace('"@id/', '"@+id/')
            text = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe_attrs, text, flags=re.S)
            text = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', text)
            text = re.sub(r'<dimen name="([^"]+)">(\d+)%</dimen>', lambda a: '<item name="%s" type="dimen" format="float">%s</item>'
                          % (a.group(1), int(a.group(2)) / 100), text)
            if text != old:
                open(f, "w", encoding="utf-8").write(text)


def dedupe_attrs(m):
    seen = set()
    def once(a):
        name = a.group(1)
        if name in seen:
            return ""
        seen.add(name)
        return a.group(0)
    return re.sub(r'\s*<attr (?:format="[^"]*" )?name="([^"]+)"\s*/>', once, m.group(0))


def r_fields():
    fields, kind = {}, None
    for line in open(R_JAVA, encoding="utf-8"):
        m = re.search(r"class (\w+) \{", line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r"int (\w+) = (-?\d+);", line)
        if m and kind != "styleable":
            fields.setdefault(kind, {})[m.group(1)] = int(m.group(2))
    return fields


def file_name(field):
    """R.layout.T is t_.xml, R.layout.a0 is a0.xml, R.layout.A0 is a0_.xml"""
    return field.lower() + ("_" if field != field.lower() else "")


def defined(res_dirs):
    have = set()
    for res in res_dirs:
        for sub in glob.glob(os.path.join(res, "*")):
            kind = os.path.basename(sub).split("-")[0]
            for f in glob.glob(os.path.join(sub, "*")):
                if kind in FILE_TYPES or (kind == "color" and os.path.isdir(sub) and kind != "values"):
                    have.add((kind, os.path.basename(f).split(".")[0]))
                if kind == "values" and f.endswith(".xml"):
                    text = open(f, encoding="utf-8").read()
                    for tag, typ, name in re.findall(r'<(\w+)(?:\s+type="(\w+)")?\s+name="([^"]+)"', text):
                        t = typ or {"string-array": "array", "integer-array": "array",
                                    "declare-styleable": None, "eat-comment": None}.get(tag, tag)
                        if tag == "item" and not typ:
                            continue
                        if t:
                            have.add((t, name))
    return have


def parse_r(text):
    """(type, name) -> the value's text, from an R.java that aapt wrote"""
    symbols, kind = {}, None
    for m in re.finditer(r'class (\w+) \{|public static final int(\[\])? (\w+)\s*=\s*(\{[^}]*\}|[^;]+);', text):
        if m.group(1):
            kind = m.group(1)
        else:
            symbols[(kind, m.group(3))] = (m.group(2) or "", " ".join(m.group(4).split()))
    return symbols


ANDROID_ATTRS = {"android_lStar": 0x01010647}


def getattr_android(field):
    return ANDROID_ATTRS.get(field)


def write_r(package, r_txt, symbols, rdir):
    kinds = {}
    for line in r_txt.splitlines():
        parts = line.split(" ", 3)
        if len(parts) >= 3 and (parts[1], parts[2]) in symbols:
            kinds.setdefault(parts[1], []).append(parts[2])
    # styleables whose framework attrs (android:lStar) the API 29 aapt dropped: put them back by
    # number, in sorted place, so that every index of R.txt has a field
    for line in r_txt.splitlines():
        m = re.match(r"int\[\] styleable (\w+) \{(.*)\}", line)
        if not m or ("styleable", m.group(1)) not in symbols:
            continue
        name = m.group(1)
        wanted = [l.split(" ")[2] for l in r_txt.splitlines() if l.startswith("int styleable %s_" % name)]
        missing = [w for w in wanted if ("styleable", w) not in symbols]
        if not missing:
            continue
        have = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", symbols[("styleable", name)][1])]
        names = {int(symbols[("styleable", w)][1]): w for w in wanted if ("styleable", w) in symbols}
        entries = [(have[i], names.get(i)) for i in range(len(have))]
        for w in missing:
            attr = getattr_android(w[len(name) + 1:])
            if attr is not None:
                entries.append((attr, w))
        entries.sort()
        symbols[("styleable", name)] = ("[]", "{ %s }" % ", ".join("0x%08x" % a for a, _ in entries))
        for i, (_, w) in enumerate(entries):
            if w:
                symbols[("styleable", w)] = ("", str(i))
    out = ["package %s;" % package, "", "public final class R {"]
    for kind, names in kinds.items():
        out.append("  public static final class %s {" % kind)
        for name in names:
            array, value = symbols[(kind, name)]
            out.append("    public static final int%s %s = %s;" % (array, name, value))
        out.append("  }")
    out.append("}")
    d = os.path.join(rdir, *package.split("."))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "R.java"), "w") as f:
        f.write("\n".join(out) + "\n")


def main():
    unpack_aars()
    aars = sorted(d for d in glob.glob(os.path.join(OUT, "aars", "*")) if os.path.isdir(d))
    gen = os.path.join(OUT, "generated-res")
    os.makedirs(os.path.join(gen, "values"), exist_ok=True)
    aar_res = [os.path.join(d, "res") for d in aars if os.path.isdir(os.path.join(d, "res"))]
    own = [RES] if os.path.isdir(RES) else []
    have = defined(own + aar_res)
    fields = r_fields()
    public, ids = [], []
    for kind, entries in fields.items():
        for field, value in entries.items():
            name = file_name(field) if kind in FILE_TYPES else field
            if kind == "id":
                ids.append('  <item type="id" name="%s"/>' % field)
            elif (kind, name) not in have:
                continue
            public.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
    with open(os.path.join(gen, "values", "public.xml"), "w") as f:
        f.write("<resources>\n%s\n</resources>\n" % "\n".join(public))
    with open(os.path.join(gen, "values", "ids.xml"), "w") as f:
        f.write("<resources>\n%s\n</resources>\n" % "\n".join(ids))

    rdir = os.path.join(OUT, "generated-sources", "r")
    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir)
    full = os.path.join(OUT, "full-r")
    shutil.rmtree(full, ignore_errors=True)
    os.makedirs(full)
    # aapt2 writes the full R for the app's package (dropped: R.java stays) and for the
    # project's modules; each AAR's package gets an R with just the symbols of its R.txt.
    # (Debian's aapt 1 can't keep R.java's numbers: it wants attr as the first type, and
    # R.java gives that place, 0x7f01, to anim.)
    flat = os.path.join(OUT, "flat")
    os.makedirs(flat, exist_ok=True)
    zips = []
    for res in aar_res:
        z = os.path.join(flat, os.path.basename(os.path.dirname(res)) + ".zip")
        if not os.path.isfile(z):
            subprocess.run(["aapt2", "compile", "--dir", res, "-o", z], check=True)
        zips.append(z)
    for res, name in [(gen, "generated.zip")] + [(r, "app.zip") for r in own]:
        z = os.path.join(flat, name)
        subprocess.run(["aapt2", "compile", "--dir", res, "-o", z], check=True)
        zips.append(z)
    cmd = ["aapt2", "link", "--auto-add-overlay", "--no-version-vectors", "--manifest", MANIFEST,
           "-I", FRAMEWORK, "-o", os.path.join(OUT, "resources.ap_"), "--java", full,
           "--extra-packages", ":".join(MODULES)]
    for z in zips:
        cmd += ["-R", z]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    subprocess.run(cmd, check=True)
    app_r = os.path.join(full, *APP.split("."), "R.java")
    symbols = parse_r(open(app_r).read())
    for p in MODULES:
        shutil.copytree(os.path.join(full, *p.split(".")), os.path.join(rdir, *p.split(".")))
    done = set(MODULES)
    for d in aars:
        mf, txt = os.path.join(d, "AndroidManifest.xml"), os.path.join(d, "R.txt")
        m = os.path.isfile(mf) and re.search(r'package="([^"]+)"', open(mf).read())
        if not m or m.group(1) in done or not os.path.isfile(txt):
            continue
        done.add(m.group(1))
        write_r(m.group(1), open(txt).read(), symbols, rdir)

    props = os.path.join(OUT, "test-classes", "com", "android", "tools")
    os.makedirs(props, exist_ok=True)
    with open(os.path.join(props, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n"
                % (os.path.join(OUT, "resources.ap_"), MANIFEST, ASSETS))


if __name__ == "__main__":
    main()
