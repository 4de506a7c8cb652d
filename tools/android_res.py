#!/usr/bin/env python3
"""Resource step of the Maven build (generate-sources): unpacks the AARs (classes onto the class path,
res/ into aapt), compiles src/main/res + assets with Debian's aapt into target/resources.ap_, writes
the R classes (app and libraries, final ids) and Robolectric's test_config.properties.
usage: android_res.py <basedir> <android-all.jar>"""
import glob, hashlib, os, re, shutil, subprocess, sys, zipfile

BASE = os.path.abspath(sys.argv[1])
ANDROID_ALL = sys.argv[2]
T = os.path.join(BASE, "target")
FW = "/usr/share/android-framework-res/framework-res.apk"
PKG = "com.allevia.mentajweed"
MANIFEST = os.path.join(BASE, "src/main/AndroidManifest.xml")
RES = os.path.join(BASE, "src/main/res")
ASSETS = os.path.join(BASE, "src/main/assets")
OUT = os.path.join(T, "android-res")


def aar_list(name):
    f = os.path.join(T, "aar-lists", name)
    s = open(f).read().strip() if os.path.exists(f) else ""
    return [p for p in s.split(os.pathsep) if p]


def tree_stamp(*paths):
    h = hashlib.sha1()
    for p in paths:
        if os.path.isfile(p):
            h.update(p.encode() + str(os.path.getmtime(p)).encode())
        for root, dirs, files in os.walk(p):
            dirs.sort()
            for f in sorted(files):
                fp = os.path.join(root, f)
                h.update(fp.encode() + str(os.path.getmtime(fp)).encode() + str(os.path.getsize(fp)).encode())
    return h.hexdigest()


def extract_jars(aar, dest, outdir):
    with zipfile.ZipFile(aar) as z:
        z.extractall(outdir)
    jars = [os.path.join(outdir, "classes.jar")] + glob.glob(os.path.join(outdir, "libs", "*.jar"))
    for j in jars:
        if os.path.exists(j):
            with zipfile.ZipFile(j) as z:
                for n in z.namelist():
                    if not n.endswith("/") and not n.startswith("META-INF/versions/"):
                        z.extract(n, dest)


def rewrite_res(src, dst):
    for root, _, files in os.walk(src):
        for f in files:
            sp = os.path.join(root, f)
            rel = os.path.relpath(sp, src)
            dp = os.path.join(dst, rel)
            os.makedirs(os.path.dirname(dp), exist_ok=True)
            if not f.endswith(".xml"):
                shutil.copyfile(sp, dp)
                continue
            s = open(sp, encoding="utf-8").read()
            macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', s))
            s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", s)
            MACROS.update(macros)
            s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', s)
            s = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item name="\1" type="id"/>', s)
            s = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", s)
            s = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", s)
            s = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                       r'<item name="\1" type="dimen" format="fraction">\2</item>', s)
            if not os.path.basename(root).startswith("values"):
                s = s.replace('="@id/', '="@+id/')
            open(dp, "w", encoding="utf-8").write(s)


MACROS = {}


def apply_macros(d):
    if not MACROS:
        return
    for root, _, files in os.walk(d):
        for f in files:
            if f.endswith(".xml"):
                p = os.path.join(root, f)
                s = open(p, encoding="utf-8").read()
                if "@macro/" in s:
                    s = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: MACROS.get(m.group(1), m.group(0)), s)
                    open(p, "w", encoding="utf-8").write(s)


def fw_extra():
    out = os.path.join(OUT, "fw-extra.apk")
    if os.path.exists(out):
        return out
    work = os.path.join(OUT, "fw")
    shutil.rmtree(work, ignore_errors=True)
    os.makedirs(os.path.join(work, "res/values"))
    types = ["attr", "color", "dimen", "string", "style", "id", "integer", "bool", "array", "drawable", "fraction"]
    with zipfile.ZipFile(ANDROID_ALL) as z:
        for t in types:
            n = f"android/R${t}.class"
            if n in z.namelist():
                z.extract(n, work)
    dump = subprocess.run(["aapt", "dump", "resources", FW], capture_output=True, text=True).stdout
    have = set(re.findall(r"android:(\w+/\w+):", dump))
    have |= set("attr/" + n for n in re.findall(r"android:\^attr-private/(\w+):", dump))
    public_ids = set(int(x, 16) for x in re.findall(r"spec resource 0x([0-9a-f]+) android:\w+/\w+: flags=0x40000000", dump))
    pub, defs = [], []
    for t in types:
        cls = os.path.join(work, f"android/R${t}.class")
        if not os.path.exists(cls):
            continue
        jp = subprocess.run(["javap", "-constants", "-cp", work, f"android.R${t}"], capture_output=True, text=True).stdout
        for name, val in re.findall(r"public static final int (\w+) = (-?\d+);", jp):
            rid = int(val) & 0xffffffff
            rname = name.replace("_", ".") if t == "style" else name
            if f"{t}/{rname}" in have or f"{t}/{name}" in have or rid in public_ids:
                continue
            if t == "style":
                continue
            pub.append(f'<public type="{t}" name="{name}" id="0x{rid:08x}"/>')
            if t == "attr":
                defs.append(f'<attr name="{name}" format="reference|string|integer|boolean|color|float|dimension|fraction"/>')
            elif t == "color":
                defs.append(f'<color name="{name}">#ff000000</color>')
            elif t == "dimen":
                defs.append(f'<dimen name="{name}">0dp</dimen>')
            elif t == "string":
                defs.append(f'<string name="{name}">{name}</string>')
            elif t == "id":
                defs.append(f'<item type="id" name="{name}"/>')
            elif t == "integer":
                defs.append(f'<integer name="{name}">0</integer>')
            elif t == "bool":
                defs.append(f'<bool name="{name}">false</bool>')
            elif t == "array":
                defs.append(f'<array name="{name}"/>')
            elif t == "drawable":
                defs.append(f'<drawable name="{name}">#00000000</drawable>')
            elif t == "fraction":
                defs.append(f'<fraction name="{name}">0%</fraction>')
    open(os.path.join(work, "res/values/public.xml"), "w").write("<resources>\n" + "\n".join(pub) + "\n</resources>\n")
    open(os.path.join(work, "res/values/defs.xml"), "w").write("<resources>\n" + "\n".join(defs) + "\n</resources>\n")
    open(os.path.join(work, "AndroidManifest.xml"), "w").write(
        '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    run(["aapt", "package", "-f", "-x", "-M", os.path.join(work, "AndroidManifest.xml"), "-S", os.path.join(work, "res"),
         "-I", FW, "-F", out])
    return out


NOISE = re.compile(r"Entry identifier 0x[0-9a-f]+ is larger|entry count inconsistent|is beyond type entryCount|Package not found for resource|"
                   r"ResTable_entry|resource.*is beyond|^\s*$|^Warning: AndroidManifest.xml already defines")


def run(cmd):
    p = subprocess.run(cmd, capture_output=True, text=True)
    for line in (p.stdout + p.stderr).splitlines():
        if not NOISE.search(line):
            print(line)
    if p.returncode:
        raise SystemExit(f"failed: {' '.join(cmd[:3])} ... ({p.returncode})")


def write_r(rtxt, pkg, only, gen):
    types = {}
    for line in open(rtxt):
        parts = line.rstrip("\n").split(" ", 3)
        if len(parts) < 4:
            continue
        jt, typ, name, val = parts
        if only is not None and (typ, name) not in only:
            continue
        types.setdefault(typ, []).append((jt, name, val))
    d = os.path.join(gen, *pkg.split("."))
    os.makedirs(d, exist_ok=True)
    out = [f"package {pkg};\n\npublic final class R {{"]
    for typ in sorted(types):
        out.append(f"  public static final class {typ} {{")
        for jt, name, val in types[typ]:
            if jt == "int[]":
                out.append(f"    public static final int[] {name} = {val};")
            else:
                out.append(f"    public static final int {name} = {val};")
        out.append("  }")
    out.append("}\n")
    open(os.path.join(d, "R.java"), "w").write("\n".join(out))


def main():
    main_aars, test_aars = aar_list("aars-main.txt"), aar_list("aars-test.txt")
    test_only = [a for a in test_aars if a not in main_aars]
    stamp = tree_stamp(MANIFEST, RES, ASSETS, __file__, os.path.join(T, "aar-lists")) + str(main_aars) + str(test_aars)
    stamp_file = os.path.join(OUT, "stamp")
    if os.path.exists(stamp_file) and open(stamp_file).read() == stamp and os.path.exists(os.path.join(T, "classes")):
        print("android_res: up to date")
        return
    shutil.rmtree(os.path.join(T, "aars-res"), ignore_errors=True)
    os.makedirs(OUT, exist_ok=True)
    classes, test_classes = os.path.join(T, "classes"), os.path.join(T, "test-classes")
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    res_dirs, libs = [], []
    for i, aar in enumerate(main_aars + test_only):
        name = "%03d-%s" % (i, os.path.basename(aar)[:-4])
        outdir = os.path.join(T, "aars", name)
        shutil.rmtree(outdir, ignore_errors=True)
        extract_jars(aar, test_classes if aar in test_only else classes, outdir)
        if aar in test_only:
            continue
        mf = os.path.join(outdir, "AndroidManifest.xml")
        m = re.search(r'package="([^"]+)"', open(mf).read()) if os.path.exists(mf) else None
        rtxt = os.path.join(outdir, "R.txt")
        if m and os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            libs.append((m.group(1), rtxt))
        if os.path.isdir(os.path.join(outdir, "res")) and os.listdir(os.path.join(outdir, "res")):
            dst = os.path.join(T, "aars-res", name)
            rewrite_res(os.path.join(outdir, "res"), dst)
            res_dirs.append(dst)
    app_res = os.path.join(T, "aars-res", "app")
    if os.path.isdir(RES):
        rewrite_res(RES, app_res)
    else:
        os.makedirs(app_res)
    for d in [app_res] + res_dirs:
        apply_macros(d)
    extra = fw_extra()
    aapt_r = os.path.join(OUT, "aapt-r")
    shutil.rmtree(aapt_r, ignore_errors=True)
    os.makedirs(aapt_r)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-0", "mp3", "-0", "db",
           "-0", "sqlite", "-0", "sqlite3", "-0", "obb", "-M", MANIFEST, "-I", FW, "-I", extra,
           "-F", os.path.join(T, "resources.ap_"), "-J", aapt_r, "--output-text-symbols", OUT]
    for d in [app_res] + res_dirs:
        cmd += ["-S", d]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    run(cmd)
    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    rtxt = os.path.join(OUT, "R.txt")
    write_r(rtxt, PKG, None, gen)
    have = set()
    for line in open(rtxt):
        p = line.split(" ")
        if len(p) >= 3:
            have.add((p[1], p[2]))
    done = {PKG}
    for pkg, lr in libs:
        if pkg in done:
            continue
        done.add(pkg)
        only = set()
        for line in open(lr):
            p = line.split(" ")
            if len(p) >= 3 and (p[1], p[2]) in have:
                only.add((p[1], p[2]))
        write_r(rtxt, pkg, only, gen)
    cfg = os.path.join(test_classes, "com/android/tools")
    os.makedirs(cfg, exist_ok=True)
    open(os.path.join(cfg, "test_config.properties"), "w").write(
        f"android_merged_manifest={MANIFEST}\nandroid_resource_apk={os.path.join(T, 'resources.ap_')}\n"
        f"android_custom_package={PKG}\n")
    open(stamp_file, "w").write(stamp)
    print(f"android_res: {len(main_aars)} aars, {len(res_dirs)} with res, {len(done)} R classes")


main()
