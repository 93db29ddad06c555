#!/usr/bin/env python3
"""Gradle-like resolution of Android (AAR/JAR) dependencies for a Maven build.

Maven cannot resolve AndroidX graphs by itself: many Gradle-published POMs refer
to AAR artifacts without <type>aar</type> (Maven then looks for a .jar that does
not exist), use strict ranges like [1.7.1] that clash, and Maven's nearest-wins
picks old versions where Gradle picks the highest.  This script walks the POMs
(fetched with plain `mvn`), picks the highest requested version of every
group:artifact, takes the type from each POM's <packaging>, and prints a flat
list of <dependency> elements with transitive resolution switched off.

usage: resolve-android-deps.py roots.txt > deps.xml
roots.txt lines:  group:artifact:version [test]
"""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET

M2 = os.path.expanduser("~/.m2/repository")
NS = "{http://maven.apache.org/POM/4.0.0}"
SKIP_GROUPS = ()  # nothing skipped


def vkey(v):
    parts = re.split(r"[.\-]", v)
    out = []
    for p in parts:
        if p.isdigit():
            out.append((2, int(p), ""))
        else:  # qualifiers sort below releases: alpha < beta < rc < release
            q = p.lower()
            rank = 0 if q.startswith("alpha") else 0.5 if q.startswith("beta") else 0.8 if q.startswith("rc") else 1
            out.append((1, rank, q))
    out += [(1.5, 0, "")]  # release marker: 1.0 > 1.0-rc01
    return out


def pom_path(g, a, v):
    return os.path.join(M2, g.replace(".", "/"), a, v, f"{a}-{v}.pom")


def fetch(gavs):
    """Download the POMs (and their parents) of many coordinates in one mvn run."""
    todo = [x for x in gavs if not os.path.exists(pom_path(*x))]
    if not todo:
        return
    deps = "".join(
        f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
        f"<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
        f"</exclusion></exclusions></dependency>" for g, a, v in todo)
    d = tempfile.mkdtemp(prefix="resolve-")
    with open(os.path.join(d, "pom.xml"), "w") as f:
        f.write("<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId>"
                f"<version>1</version><packaging>pom</packaging><dependencies>{deps}</dependencies></project>")
    subprocess.run(["mvn", "-B", "-q", "-fae", "dependency:resolve"], cwd=d,
                   stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)


def available_versions(g, a):
    for name in ("maven-metadata-central.xml", "maven-metadata.xml"):
        p = os.path.join(M2, g.replace(".", "/"), a, name)
        if os.path.exists(p):
            return re.findall(r"<version>([^<]+)</version>", open(p).read())
    # ask for the metadata via a range
    fetch_range(g, a)
    p = os.path.join(M2, g.replace(".", "/"), a, "maven-metadata-central.xml")
    return re.findall(r"<version>([^<]+)</version>", open(p).read()) if os.path.exists(p) else []


def fetch_range(g, a):
    d = tempfile.mkdtemp(prefix="resolve-")
    with open(os.path.join(d, "pom.xml"), "w") as f:
        f.write("<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId>"
                "<version>1</version><packaging>pom</packaging><dependencies><dependency>"
                f"<groupId>{g}</groupId><artifactId>{a}</artifactId><version>[0,)</version><type>pom</type>"
                "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>"
                "</dependency></dependencies></project>")
    subprocess.run(["mvn", "-B", "-q", "dependency:tree"], cwd=d,
                   stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)


_pom_cache = {}


def read_pom(g, a, v):
    key = (g, a, v)
    if key in _pom_cache:
        return _pom_cache[key]
    p = pom_path(g, a, v)
    if not os.path.exists(p):
        fetch([key])
    if not os.path.exists(p):
        return None
    root = ET.parse(p).getroot()
    t = lambda e, n, d=None: (e.find(NS + n).text.strip() if e.find(NS + n) is not None and e.find(NS + n).text else d)
    props = {}
    parent = root.find(NS + "parent")
    pinfo = None
    if parent is not None:
        pg, pa, pv = t(parent, "groupId"), t(parent, "artifactId"), t(parent, "version")
        fetch([(pg, pa, pv)])
        pinfo = read_pom(pg, pa, pv)
        if pinfo:
            props.update(pinfo["props"])
        props["project.parent.version"] = pv
    props.update({"project.version": v, "project.groupId": g, "version": v, "pom.version": v})
    pe = root.find(NS + "properties")
    if pe is not None:
        for c in pe:
            props[c.tag.replace(NS, "")] = (c.text or "").strip()

    def interp(s):
        for _ in range(5):
            s2 = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)
            if s2 == s:
                break
            s = s2
        return s

    managed = dict(pinfo["managed"]) if pinfo else {}
    dm = root.find(NS + "dependencyManagement")
    if dm is not None and dm.find(NS + "dependencies") is not None:
        for d in dm.find(NS + "dependencies"):
            if not t(d, "version"):
                continue
            mg, ma, mv = interp(t(d, "groupId")), interp(t(d, "artifactId")), interp(t(d, "version"))
            if t(d, "scope") == "import":  # BOM
                fetch([(mg, ma, mv)])
                bom = read_pom(mg, ma, mv)
                if bom:
                    for k, bv in bom["managed"].items():
                        managed.setdefault(k, bv)
            else:
                managed[(mg, ma)] = mv
    deps = []
    de = root.find(NS + "dependencies")
    if de is not None:
        for d in de:
            scope = t(d, "scope", "compile")
            if scope not in ("compile", "runtime") or t(d, "optional") == "true":
                continue
            dg, da = interp(t(d, "groupId")), interp(t(d, "artifactId"))
            dv = t(d, "version")
            dv = interp(dv) if dv else managed.get((dg, da))
            if dv is None:
                print(f"warning: no version for {dg}:{da} in {g}:{a}:{v}", file=sys.stderr)
                continue
            m = re.match(r"^[\[(]([^,\])]*)", dv)  # [1.7.1] or [1.0,2.0) -> lower bound
            if m:
                dv = m.group(1)
            excl = {(interp(t(x, "groupId")), interp(t(x, "artifactId")))
                    for x in (d.find(NS + "exclusions") or [])}
            deps.append((dg, da, dv, excl))
    info = {"packaging": t(root, "packaging", "jar"), "deps": deps, "props": props, "managed": managed}
    _pom_cache[key] = info
    return info


def resolve(roots):
    """roots: list of (g, a, v). Returns {(g,a): version}."""
    chosen = {}
    for g, a, v in roots:
        chosen[(g, a)] = max(chosen.get((g, a), v), v, key=vkey)
    for _ in range(30):
        requested = {}
        seen = set()
        edges = {}
        constraints = []
        frontier = [(g, a, None) for g, a, _ in roots]
        while frontier:
            fetch([(g, a, chosen[(g, a)]) for g, a, _ in frontier])
            nxt = []
            for g, a, excl in frontier:
                if (g, a) in seen:
                    continue
                seen.add((g, a))
                v = chosen[(g, a)]
                info = read_pom(g, a, v)
                if info is None:  # version missing here: take the next one available
                    avail = sorted((x for x in available_versions(g, a) if vkey(x) >= vkey(v)), key=vkey)
                    if not avail:
                        sys.exit(f"cannot find {g}:{a}:{v}")
                    print(f"note: {g}:{a}:{v} not available, using {avail[0]}", file=sys.stderr)
                    chosen[(g, a)] = avail[0]
                    nxt.append((g, a, excl))
                    seen.discard((g, a))
                    continue
                constraints.append(info["managed"])
                for dg, da, dv, dexcl in info["deps"]:
                    if excl and ((dg, da) in excl or (dg, "*") in excl):
                        continue
                    edges.setdefault((g, a), []).append((dg, da))
                    requested[(dg, da)] = max(requested.get((dg, da), dv), dv, key=vkey)
                    if (dg, da) not in chosen or vkey(dv) > vkey(chosen[(dg, da)]):
                        chosen[(dg, da)] = dv
                    nxt.append((dg, da, dexcl))
            frontier = nxt
        # Gradle publishes version alignment (constraints) as <dependencyManagement>: apply them
        new = {k: v for k, v in chosen.items() if k in seen}
        for managed in constraints:
            for k, mv in managed.items():
                if k in new and vkey(mv) > vkey(new[k]):
                    new[k] = mv
        if new == chosen:
            return chosen, edges
        chosen = new
    return chosen, edges


def topo(roots, edges):
    """dependents before their dependencies (post-order DFS, reversed)"""
    out, done = [], set()
    def visit(k):
        if k in done:
            return
        done.add(k)
        for c in edges.get(k, []):
            visit(c)
        out.append(k)
    for r in reversed(roots):
        visit(r)
    return out[::-1]


def artifact_type(g, a, v):
    pk = read_pom(g, a, v)["packaging"]
    base = os.path.join(M2, g.replace(".", "/"), a, v)
    if pk == "pom":
        return None
    if pk == "aar":
        return "aar"
    return "jar"


def main():
    main_roots, test_roots, forced = [], [], {}
    for line in open(sys.argv[1]):
        line = line.split("#")[0].strip()
        if not line:
            continue
        parts = line.split()
        g, a, v = parts[0].split(":")[:3]
        (test_roots if "test" in parts[1:] else main_roots).append((g, a, v))
        if "force" in parts[1:]:
            forced[(g, a)] = v
    main_sel, _ = resolve(main_roots)
    all_sel, all_edges = resolve(main_roots + test_roots)
    order = topo([(g, a) for g, a, _ in main_roots + test_roots], all_edges)
    for k, v in forced.items():
        for sel in (main_sel, all_sel):
            if k in sel and sel[k] != v:
                print(f"note: forcing {k[0]}:{k[1]} {sel[k]} -> {v}", file=sys.stderr)
                sel[k] = v
    fetch([(g, a, v) for (g, a), v in all_sel.items()])
    out = []
    for (g, a) in order:
        v = all_sel[(g, a)]
        if (g, a) in main_sel and main_sel[(g, a)] != v:
            print(f"note: test graph raises {g}:{a} {main_sel[(g, a)]} -> {v}", file=sys.stderr)
        ty = artifact_type(g, a, v)
        if ty is None:
            continue
        scope = "" if (g, a) in main_sel else "<scope>test</scope>"
        tt = "<type>aar</type>" if ty == "aar" else ""
        out.append(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{tt}{scope}"
                   "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")
    print("\n".join(out))


if __name__ == "__main__":
    main()
