#!/usr/bin/env python3
# Build tool, not part of the product: writes a blank (transparent 16x16) placeholder PNG at every
# image path that the console loads from the classpath and that src/main/resources lacks.
# The paths come from the console's sources (image path literals, SitpmUtils.buildIcon names) and
# from the names the code builds at run time (tree icons <class>-small, endpoint-<type>, ...).
# Existing files are left alone. Run from the project root: python3 build-tools/make-placeholder-pngs.py
import os
import re
import struct
import zlib

SRC = "src/main/java/com/dallara/sitpm"
RES = "src/main/resources"
IMAGES = "com/dallara/sitpm/images/"
GRAPH_IMAGES = "com/dallara/sitpm/graph/images/"

# node class strings of the tree (Node: image = cls + "-small"), including the ones built at run time
NODE_CLASSES = [
    "lob", "asset-class", "asset-all-group", "asset-group", "asset", "asset-ref",
    "filesystem-class", "filesystem", "directory", "file", "link",
    "process-class", "cpu-class", "task-class", "memory-class", "application-class",
    "process", "cpu", "task", "memory", "application", "service-class", "service",
    "endpoint-class", "endpoint-all-group", "endpoint-group", "endpoint",
    "user-class", "user", "monitor-class", "dashboard-class", "dashboard", "rule-class",
    "workflow-class", "workflow-queue", "workflow-group", "workflow-all-group", "workflow",
    "calendar-class", "calendar", "cmdb-parent", "cmdb-schema-class", "schema-object",
    "cmdb-object-class", "cmdb-class-class", "cmdb-object",
    "container", "cluster", "server", "patch-class", "patch", "artifact-class",
]
ENDPOINT_TYPES = range(0, 6)  # com.dallara.situate.EndpointType: Database(0) .. SSH(5)
OTHER_NAMES = [
    "null", "frame-image-64", "computer-small", "file-small-locked", "directory-small-locked",
    "decorator-link", "decorator-disconnected", "job-enabled", "job-disabled",
    "situate-appicon/1", "working",
]


def png(width=16, height=16):
    def chunk(kind, data):
        c = kind + data
        return struct.pack(">I", len(data)) + c + struct.pack(">I", zlib.crc32(c) & 0xffffffff)
    raw = b"".join(b"\x00" + b"\x00\x00\x00\x00" * width for _ in range(height))
    return (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9))
            + chunk(b"IEND", b""))


def sources():
    for root, _, files in os.walk(SRC):
        for f in files:
            if f.endswith(".java"):
                with open(os.path.join(root, f), encoding="utf-8", errors="replace") as fh:
                    yield fh.read()


def main():
    paths = set()
    for text in sources():
        # (a buildIcon name that is itself a path, "/com/...png", never loads: null.png stands in)
        # literal image paths, absolute ("/com/...") or as given to a class loader ("com/...")
        for lit in re.findall(r'"(/?com/dallara/sitpm/[^"]*\.png)"', text):
            paths.add(lit.lstrip("/"))
        # SitpmUtils.buildIcon("name") -> com/dallara/sitpm/images/name.png
        for name in re.findall(r'buildIcon\s*\(\s*"([^"/]+)"\s*\)', text):
            paths.add(IMAGES + name + ".png")
        for name in re.findall(r'buildIcon\s*\(\s*\n\s*"([^"/]+)"', text):
            paths.add(IMAGES + name + ".png")
        # the preference panels' IMAGE_ICON constants, given to buildIcon
        for name in re.findall(r'IMAGE_ICON\s*=\s*"([^"]+)"', text):
            paths.add(IMAGES + name + ".png")
    for cls in NODE_CLASSES:
        paths.add(IMAGES + cls + "-small.png")
    for t in ENDPOINT_TYPES:
        paths.add(IMAGES + "endpoint-%d.png" % t)
        paths.add(IMAGES + "endpoint-%d-small.png" % t)
    for name in OTHER_NAMES:
        paths.add(IMAGES + name + ".png")

    blank = png()
    written = 0
    for p in sorted(paths):
        target = os.path.join(RES, p)
        if os.path.exists(target):
            continue
        os.makedirs(os.path.dirname(target), exist_ok=True)
        with open(target, "wb") as fh:
            fh.write(blank)
        written += 1
    print("%d image paths, %d placeholders written" % (len(paths), written))


if __name__ == "__main__":
    main()
