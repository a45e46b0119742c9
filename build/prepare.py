#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the AARs Maven resolved,
links the resources with Debian's aapt (R classes and the resource apk that
Robolectric loads), and copies the sources that are not on
build/excluded-sources.txt into the folder the compilers read.

Usage: prepare.py <project dir> <build dir>
"""
import os, re, shutil, subprocess, sys, zipfile

root, out = sys.argv[1], sys.argv[2]
APP = "cn.solsarex.android.saas.sales"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# Packages whose R the code or a library reads besides the app's own.
EXTRA_R = ["cn.solsarex.android.common", "cn.solsarex.android"]


def read_list(name):
    path = os.path.join(out, name)
    if not os.path.exists(path):
        return []
    text = open(path).read().strip()
    return [p for p in text.split(os.pathsep) if p]


# Libraries built on the old support library (material-dialogs 0.9.6.0 and its progress bar) name
# support classes that AndroidX replaced; their bytecode and layouts are pointed at AndroidX.
SUPPORT = [
    ("android/support/annotation/", "androidx/annotation/"),
    ("android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"),
    ("android/support/v4/content/res/ResourcesCompat", "androidx/core/content/res/ResourcesCompat"),
    ("android/support/v4/graphics/drawable/DrawableCompat", "androidx/core/graphics/drawable/DrawableCompat"),
    ("android/support/v4/graphics/ColorUtils", "androidx/core/graphics/ColorUtils"),
    ("android/support/v4/view/animation/PathInterpolatorCompat", "androidx/core/view/animation/PathInterpolatorCompat"),
    ("android/support/v4/util/SimpleArrayMap", "androidx/collection/SimpleArrayMap"),
    ("android/support/v7/widget/AppCompatCheckBox", "androidx/appcompat/widget/AppCompatCheckBox"),
    ("android/support/v7/widget/AppCompatEditText", "androidx/appcompat/widget/AppCompatEditText"),
    ("android/support/v7/widget/AppCompatRadioButton", "androidx/appcompat/widget/AppCompatRadioButton"),
    ("android/support/v7/widget/TintTypedArray", "androidx/appcompat/widget/TintTypedArray"),
    ("android/support/v7/widget/GridLayoutManager", "androidx/recyclerview/widget/GridLayoutManager"),
    ("android/support/v7/widget/LinearLayoutManager", "androidx/recyclerview/widget/LinearLayoutManager"),
    ("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"),
]


def to_androidx(text):
    for old, new in SUPPORT:
        text = text.replace(old, new)
    return text


def jetify_class(data):
    """Rewrites the class names in a class file's constant pool (UTF-8 entries)."""
    if b"android/support/" not in data:
        return data
    out, i = bytearray(data[:10]), 10
    count = int.from_bytes(data[8:10], "big")
    n = 1
    while n < count:
        tag = data[i]
        if tag == 1:
            length = int.from_bytes(data[i + 1:i + 3], "big")
            text = data[i + 3:i + 3 + length].decode("latin-1")
            new = to_androidx(text).encode("latin-1")
            out += bytes([1]) + len(new).to_bytes(2, "big") + new
            i += 3 + length
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 16: 3, 19: 3, 20: 3, 15: 4}.get(tag, 5)
            out += data[i:i + size]
            i += size
            if tag in (5, 6):
                n += 1
        n += 1
    return bytes(out + data[i:])


def unzip_into(data_zip, dest):
    os.makedirs(dest, exist_ok=True)
    for info in data_zip.infolist():
        # Kotlin finds a library's top-level functions through its META-INF/*.kotlin_module
        if info.is_dir() or (info.filename.startswith("META-INF/") and not info.filename.endswith(".kotlin_module")):
            continue
        target = os.path.join(dest, info.filename)
        os.makedirs(os.path.dirname(target), exist_ok=True)
        data = data_zip.read(info)
        if info.filename.endswith(".class"):
            data = jetify_class(data)
        with open(target, "wb") as dst:
            dst.write(data)


def fix_res(res_dir):
    """aapt v1 rejects three things that newer AAR resources hold."""
    for dirpath, _, files in os.walk(res_dir):
        for f in files:
            if not f.endswith(".xml"):
                continue
            p = os.path.join(dirpath, f)
            s = open(p, encoding="utf-8").read()
            t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
            t = re.sub(r'(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:[^"]+")', r'\1\2', t)
            t = re.sub(r'(<attr\b[^>]*name="android:[^"]+"[^>]*?)\s+format="[^"]*"', r'\1', t)
            if os.path.basename(dirpath).startswith("layout"):
                t = re.sub(r'"@id/', '"@+id/', t)
                t = re.sub(r"android\.support\.[\w.]+",
                           lambda m: to_androidx(m.group(0).replace(".", "/")).replace("/", "."), t)
            if t != s:
                open(p, "w", encoding="utf-8").write(t)


def unpack(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(out, "aar", name)
    stamp = os.path.join(dest, ".stamp")
    if not os.path.exists(stamp):
        shutil.rmtree(dest, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        res = os.path.join(dest, "res")
        if os.path.isdir(res):
            fix_res(res)
        open(stamp, "w").close()
    for jar in [os.path.join(dest, "classes.jar")] + [
            os.path.join(dest, "libs", j) for j in sorted(os.listdir(os.path.join(dest, "libs")))
            if j.endswith(".jar")] if os.path.isdir(os.path.join(dest, "libs")) else [os.path.join(dest, "classes.jar")]:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                unzip_into(z, classes_dir)
    manifest = open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8").read()
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    res = os.path.join(dest, "res")
    return package, (res if os.path.isdir(res) and os.listdir(res) else None)


def main():
    main_aars = read_list("aars-main.txt")
    test_aars = [a for a in read_list("aars-test.txt") if a not in main_aars]
    classes = os.path.join(out, "classes")
    # Start from empty class folders, so that no class of an earlier build stands in for a source
    # that is left out now.
    for stale in ("classes", "kotlin-classes", "test-classes"):
        shutil.rmtree(os.path.join(out, stale), ignore_errors=True)
    packages, res_dirs = [], []
    for aar in main_aars:
        package, res = unpack(aar, classes)
        packages.append(package)
        if res:
            res_dirs.append(res)
    for aar in test_aars:
        unpack(aar, os.path.join(out, "test-classes"))

    # Resources: the app's first (it wins), then the libraries' in Maven's order.
    gen = os.path.join(out, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
    apk = os.path.join(out, "resources.apk")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK, "-J", gen, "-F", apk]
    app_res = os.path.join(root, "src", "main", "res")
    for res in ([app_res] if os.path.isdir(app_res) else []) + res_dirs:
        cmd += ["-S", res]
    subprocess.run(cmd, check=True)
    # The tree holds its own Manifest class (the permission the app declares); aapt's copy goes.
    manifest_java = os.path.join(gen, *APP.split("."), "Manifest.java")
    if os.path.exists(manifest_java):
        os.remove(manifest_java)
    r_path = os.path.join(gen, *APP.split("."), "R.java")
    r_src = open(r_path, encoding="utf-8").read()
    r_src = r_src.replace("public static final class", "public static class")
    open(r_path, "w", encoding="utf-8").write(r_src)
    types = re.findall(r"public static class (\w+) \{", r_src)
    for package in sorted(set(packages + EXTRA_R) - {APP}):
        body = "".join("    public static final class %s extends %s.R.%s {}\n" % (t, APP, t) for t in types)
        d = os.path.join(gen, *package.split("."))
        os.makedirs(d, exist_ok=True)
        with open(os.path.join(d, "R.java"), "w", encoding="utf-8") as f:
            f.write("/* Generated by build/prepare.py: the library reads its resources through the app's R. */\n"
                    "package %s;\n\npublic final class R {\n%s}\n" % (package, body))

    # Robolectric finds the app through this file on the test class path.
    cfg = os.path.join(out, "test-classes", "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (manifest, apk, APP))

    # Sources: all of src/main/java except the exclusion list.
    # excluded-sources.txt: source files that do not compile yet (it only shrinks);
    # pending-sources.txt: newer files that wait on files of the first list.
    excluded = set()
    for name in ("excluded-sources.txt", "pending-sources.txt"):
        path = os.path.join(root, "build", name)
        if not os.path.exists(path):
            continue
        with open(path, encoding="utf-8") as f:
            for line in f:
                line = line.strip()
                if line and not line.startswith("#"):
                    excluded.add(line)
    # A developer's own build may take listed files in (SALES_INCLUDE) or leave more out (SALES_EXCLUDE).
    for var, into in (("SALES_INCLUDE", False), ("SALES_EXCLUDE", True)):
        if os.environ.get(var):
            for line in open(os.environ[var], encoding="utf-8"):
                line = line.strip()
                if line:
                    (excluded.add if into else excluded.discard)(line)
    src_root = os.path.join(root, "src", "main", "java")
    app_src = os.path.join(out, "app-src")
    shutil.rmtree(app_src, ignore_errors=True)
    for dirpath, _, files in os.walk(src_root):
        for f in files:
            full = os.path.join(dirpath, f)
            rel = os.path.relpath(full, root)
            if rel in excluded:
                continue
            target = os.path.join(app_src, os.path.relpath(full, src_root))
            os.makedirs(os.path.dirname(target), exist_ok=True)
            shutil.copy2(full, target)


main()
