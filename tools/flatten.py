#!/usr/bin/env python3
"""Resolve Android/Kotlin deps Gradle-style (module metadata, highest version wins) into a flat list.
usage: flatten.py roots.txt deps.lock pom.xml  (writes the lock and the pom's block between the DEPS markers)"""
import json, os, re, sys, urllib.request, xml.etree.ElementTree as ET

REPO = "https://repo.maven.apache.org/maven2"
CACHE = os.path.expanduser("~/.cache/flatten")
os.makedirs(CACHE, exist_ok=True)
EXCLUDE = {"org.jetbrains.kotlin:kotlin-stdlib-common", "org.jetbrains.kotlin:kotlin-stdlib-jdk7",
           "org.jetbrains.kotlin:kotlin-stdlib-jdk8"}
PINS = {}


def fetch(path):
    f = os.path.join(CACHE, path.replace("/", "_"))
    if os.path.exists(f):
        d = open(f, "rb").read()
        return None if d == b"404" else d
    try:
        d = urllib.request.urlopen(REPO + "/" + path, timeout=30).read()
    except Exception:
        open(f, "wb").write(b"404")
        return None
    open(f, "wb").write(d)
    return d


def vkey(v):
    parts = re.split(r"[.\-]", v)
    out = []
    for p in parts:
        if p.isdigit():
            out.append((2, int(p), ""))
        else:
            out.append((0 if re.match(r"(alpha|beta|rc|m|dev|eap)", p.lower()) else 1, 0, p))
    return out + [(1, 0, "")]


def clean(v):
    if v is None:
        return None
    v = v.strip()
    if v.startswith("[") or v.startswith("("):
        inner = v.strip("[]()").split(",")
        v = inner[0].strip() or inner[-1].strip()
    return v or None


def path(g, a, v, ext):
    return f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.{ext}"


def pick_variant(mod):
    best = None
    for var in mod.get("variants", []):
        at = var.get("attributes", {})
        if at.get("org.gradle.usage") != "java-runtime" or at.get("org.gradle.category", "library") != "library":
            continue
        if at.get("org.gradle.docstype"):
            continue
        plat = at.get("org.jetbrains.kotlin.platform.type")
        env = at.get("org.gradle.jvm.environment")
        score = {"androidJvm": 3, "jvm": 2, None: 1}.get(plat, -1)
        if env == "android":
            score = max(score, 3)
        if score < 0 or env == "non-jvm":
            continue
        if best is None or score > best[0]:
            best = (score, var)
    return best and best[1]


def pom_info(g, a, v):
    d = fetch(path(g, a, v, "pom"))
    if d is None:
        return None
    d = re.sub(rb'xmlns="[^"]+"', b"", d, count=1)
    root = ET.fromstring(d)
    props = {"project.version": v, "version": v, "project.groupId": g}
    par = root.find("parent")
    mgmt = {}
    if par is not None:
        pg, pa, pv = par.findtext("groupId"), par.findtext("artifactId"), par.findtext("version")
        pi = pom_info(pg, pa, pv)
        if pi:
            props.update(pi["props"])
            mgmt.update(pi["mgmt"])
        props["project.parent.version"] = pv
    for p in (root.find("properties") or []):
        props[p.tag] = (p.text or "").strip()

    def interp(s):
        for _ in range(5):
            if s and "${" in s:
                s = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)
        return s
    for dep in root.findall("dependencyManagement/dependencies/dependency"):
        mgmt[(interp(dep.findtext("groupId")), interp(dep.findtext("artifactId")))] = interp(dep.findtext("version"))
    deps = []
    for dep in root.findall("dependencies/dependency"):
        sc = dep.findtext("scope") or "compile"
        if sc not in ("compile", "runtime") or (dep.findtext("optional") or "").strip() == "true":
            continue
        dg, da = interp(dep.findtext("groupId")), interp(dep.findtext("artifactId"))
        dv = interp(dep.findtext("version")) or mgmt.get((dg, da))
        deps.append((dg, da, clean(dv), dep.findtext("type") or None))
    return {"props": props, "mgmt": mgmt, "deps": deps, "packaging": root.findtext("packaging") or "jar"}


def node_info(g, a, v):
    """-> (real g, a, v, type, deps[(g,a,v)], constraints[(g,a,v)]) following available-at."""
    d = fetch(path(g, a, v, "module"))
    if d:
        mod = json.loads(d)
        var = pick_variant(mod)
        if var is not None:
            av = var.get("available-at")
            if av:
                return node_info(av["group"], av["module"], av["version"])
            deps = []
            for dep in var.get("dependencies", []):
                if dep.get("attributes", {}).get("org.gradle.category") == "platform":
                    continue
                ver = dep.get("version", {})
                dv = ver.get("strictly") or ver.get("requires") or ver.get("prefer")
                deps.append((dep["group"], dep["module"], clean(dv)))
            cons = [(c["group"], c["module"], clean(c.get("version", {}).get("requires") or c.get("version", {}).get("strictly")))
                    for c in var.get("dependencyConstraints", [])]
            files = [f["name"] for f in var.get("files", [])]
            typ = "aar" if any(f.endswith(".aar") for f in files) else "jar"
            if not files:
                typ = "none"
            return g, a, v, typ, deps, cons
    pi = pom_info(g, a, v)
    if pi is None:
        raise SystemExit(f"cannot resolve {g}:{a}:{v}")
    typ = pi["packaging"]
    typ = "aar" if typ == "aar" else ("none" if typ == "pom" else "jar")
    return g, a, v, typ, [(x[0], x[1], x[2]) for x in pi["deps"]], []


def resolve(roots):
    want = {}  # (g,a) -> version
    for g, a, v in roots:
        want[(g, a)] = v
    while True:
        changed = False
        info = {}
        edges = {}
        seen = set()
        stack = [k for k in want if k in {(r[0], r[1]) for r in roots}]
        cons_all = []
        while stack:
            k = stack.pop()
            if k in seen or f"{k[0]}:{k[1]}" in EXCLUDE:
                continue
            seen.add(k)
            ni = node_info(k[0], k[1], PINS.get(f"{k[0]}:{k[1]}", want[k]))
            info[k] = ni
            edges[k] = []
            for dg, da, dv in ni[4]:
                dk = (dg, da)
                if f"{dg}:{da}" in EXCLUDE or dv is None or dg == "com.android.support":
                    continue
                edges[k].append(dk)
                if dk not in want or vkey(dv) > vkey(want[dk]):
                    if dk in want:
                        changed = True
                    want[dk] = dv
                stack.append(dk)
            cons_all += ni[5]
        for cg, ca, cv in cons_all:
            if cv and (cg, ca) in seen and vkey(cv) > vkey(want[(cg, ca)]):
                want[(cg, ca)] = cv
                changed = True
        if not changed:
            return info, edges


def main():
    roots = []
    for line in open(sys.argv[1]):
        line = line.split("#")[0].strip()
        if line.startswith("pin "):
            g, a, v = line[4:].split(":")
            PINS[f"{g}:{a}"] = v
            continue
        if line:
            roots.append(tuple(line.split(":")))
    info, edges = resolve(roots)
    # dependents before dependencies (topological on resolved edges)
    out, done = [], set()

    def visit(k, stack=()):
        if k in done or k in stack or k not in info:
            return
        for d in edges.get(k, []):
            visit(d, stack + (k,))
        done.add(k)
        out.append(k)
    for k in info:
        visit(k)
    out.reverse()
    best, order = {}, []
    for k in out:
        g, a, v, typ = info[k][:4]
        if typ == "none":
            continue
        if (g, a) not in best:
            order.append((g, a))
        if (g, a) not in best or vkey(v) > vkey(best[(g, a)][0]):
            best[(g, a)] = (v, typ)
    lock = [f"{g}:{a}:{best[(g, a)][0]}:{best[(g, a)][1]}" for g, a in order]
    open(sys.argv[2], "w").write("\n".join(lock) + "\n")
    xml = []
    for line in lock:
        g, a, v, t = line.split(":")
        typ = "\n      <type>aar</type>" if t == "aar" else ""
        xml.append(f"""    <dependency>
      <groupId>{g}</groupId>
      <artifactId>{a}</artifactId>
      <version>{v}</version>{typ}
      <exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>
    </dependency>""")
    pom = open(sys.argv[3]).read()
    pom = re.sub(r"(<!-- DEPS BEGIN -->\n).*?(    <!-- DEPS END -->)", lambda m: m.group(1) + "\n".join(xml) + "\n" + m.group(2), pom, flags=re.S)
    open(sys.argv[3], "w").write(pom)


main()
