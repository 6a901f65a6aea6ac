#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml so that aapt gives every resource that
src/main/res defines the id R.java names (R.java is not generated). Run after adding resources."""
import os, re, glob
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), ".."))
RES = "src/main/res"
r = {}
kind = None
for line in open("src/main/java/com/dalnerel/R.java", encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
    if m and kind != "styleable":
        r.setdefault(kind, {})[m.group(1)] = m.group(2)
defined = {}
def add(t, name):
    defined.setdefault(t, set()).add(name)
used_ids = set()
for path in glob.glob(RES + "/*/*"):
    folder = os.path.basename(os.path.dirname(path)).split("-")[0]
    base = os.path.basename(path).split(".")[0]
    if folder in ("layout", "drawable", "anim", "raw", "xml", "menu", "mipmap"):
        add(folder, base)
        if path.endswith(".xml"):
            used_ids.update(re.findall(r'@\+id/(\w+)', open(path, encoding="utf-8").read()))
    elif folder == "values" and base not in ("public", "ids"):
        text = open(path, encoding="utf-8").read()
        for tag, name in re.findall(r'<(string|color|dimen|style|attr|string-array|array|integer|bool)\s+name="([\w.]+)"', text):
            t = {"string-array": "array"}.get(tag, tag)
            add(t, name.replace(".", "_") if t == "style" else name)
        for t, name in re.findall(r'<item\s+type="(\w+)"\s+name="(\w+)"', text):
            add(t, name)
ids = sorted(n for n in used_ids if n in r.get("id", {}))
with open(RES + "/values/ids.xml", "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in ids:
        f.write('    <item type="id" name="%s"/>\n' % n)
    f.write('</resources>\n')
add_ids = set(ids) | defined.get("id", set())
styles = {}
for path in glob.glob(RES + "/values/*.xml"):
    for name in re.findall(r'<style\s+name="([\w.]+)"', open(path, encoding="utf-8").read()):
        styles[name.replace(".", "_")] = name
with open(RES + "/values/public.xml", "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for t in sorted(r):
        names = add_ids if t == "id" else defined.get(t, set())
        for n, v in sorted(r[t].items(), key=lambda kv: kv[1]):
            if n in names:
                f.write('    <public type="%s" name="%s" id="%s"/>\n' % (t, styles.get(n, n) if t == "style" else n, v))
    f.write('</resources>\n')
