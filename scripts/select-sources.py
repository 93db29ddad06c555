#!/usr/bin/env python3
"""Links the sources that are in the build into target/build-src.

Every .kt/.java file under src/main/java is compiled except the paths listed in
out-of-build.txt (one path a line, relative to the project root; # starts a comment).
usage: select-sources.py <project dir> <target dir>
"""
import os, shutil, sys

base, target = os.path.abspath(sys.argv[1]), os.path.abspath(sys.argv[2])
src = os.path.join(base, "src", "main", "java")
out = set()
with open(os.path.join(base, "out-of-build.txt")) as f:
    for line in f:
        line = line.split("#", 1)[0].strip()
        if line:
            out.add(line)
dst = os.path.join(target, "build-src")
shutil.rmtree(dst, ignore_errors=True)
n = 0
for root, _, files in os.walk(src):
    for name in files:
        if not name.endswith((".kt", ".java")):
            continue
        path = os.path.join(root, name)
        rel = os.path.relpath(path, base)
        if rel in out:
            continue
        link = os.path.join(dst, os.path.relpath(path, src))
        os.makedirs(os.path.dirname(link), exist_ok=True)
        os.symlink(path, link)
        n += 1
print(f"select-sources: {n} files in the build, {len(out)} out")
