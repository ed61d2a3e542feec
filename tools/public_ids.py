#!/usr/bin/env python3
"""Pins every resource under RES to the id that the committed R.java gives it.

Writes RES/values/public.xml for each resource that RES defines and R.java names, and
RES/values/ids.xml for each id that a layout or menu creates with @+id/, so that aapt
assigns R.java's ids and the compiled R.java stays valid.  Usage: public_ids.py R.java RES
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

r_java, res = sys.argv[1], sys.argv[2]
ids = {}
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.search(r"public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.search(r"public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = int(m.group(2), 0)

VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "bool": "bool",
               "integer": "integer", "style": "style", "attr": "attr", "drawable": "drawable",
               "string-array": "array", "integer-array": "array", "array": "array", "plurals": "plurals"}
defined = {}
made_ids = set()
for folder in sorted(os.listdir(res)):
    path = os.path.join(res, folder)
    kind = folder.split("-")[0]
    for name in sorted(os.listdir(path)):
        if name in ("public.xml", "ids.xml") and kind == "values":
            continue
        full = os.path.join(path, name)
        if kind == "values":
            for el in ET.parse(full).getroot():
                t = el.get("type") if el.tag == "item" else VALUE_TYPES.get(el.tag)
                if el.tag == "declare-styleable":
                    for a in el.iter("attr"):
                        if ":" not in a.get("name"):
                            defined[("attr", a.get("name"))] = a.get("name")
                elif t and el.get("name"):
                    defined[(t, el.get("name").replace(".", "_"))] = el.get("name")
            continue
        defined[(kind, name.split(".")[0])] = name.split(".")[0]
        if name.endswith(".xml"):
            made_ids.update(re.findall(r"@\+id/(\w+)", open(full, encoding="utf-8").read()))

for n in made_ids:
    defined[("id", n)] = n
with open(os.path.join(res, "values", "ids.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for n in sorted(made_ids):
        f.write('  <item type="id" name="%s"/>\n' % n)
    f.write("</resources>\n")
with open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for (t, rname), name in sorted(defined.items()):
        if (t, rname) in ids:
            f.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (t, name, ids[(t, rname)]))
    f.write("</resources>\n")
