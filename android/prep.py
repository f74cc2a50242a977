#!/usr/bin/env python3
"""Android resource/AAR step for a plain Maven build (run by exec-maven-plugin at generate-sources).
In:  target/android/aars/*.aar (copied there by maven-dependency-plugin), src/main/res, src/main/AndroidManifest.xml
Out: AAR classes unpacked into target/classes; patched library res; target/android/resources.ap_ (aapt v1);
     target/generated-sources/r/**/R.java (app R: final ids; one R per library package, only its own R.txt symbols);
     target/test-classes/com/android/tools/test_config.properties (read by Robolectric's binary resources mode)."""
import io, os, re, sys, shutil, zipfile, subprocess
base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
T = os.path.abspath(sys.argv[2]) if len(sys.argv) > 2 else os.path.join(base, 'target'); A = os.path.join(T, 'android')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
classes = os.path.join(T, 'classes'); gen = os.path.join(T, 'generated-sources', 'r')
for d in (os.path.join(T, 'filtered-src'), os.path.join(A, 'res'), os.path.join(A, 'assets'), os.path.join(A, 'appres'), gen): shutil.rmtree(d, ignore_errors=True)
os.makedirs(classes, exist_ok=True); os.makedirs(gen, exist_ok=True)
listing = os.path.join(A, 'aar-classes.txt')  # files unpacked last time: remove them (version bumps)
if os.path.exists(listing):
    for rel in open(listing).read().split('\n'):
        if rel and os.path.isfile(os.path.join(classes, rel)): os.remove(os.path.join(classes, rel))
libs = []  # (name, package, resdir or None, R.txt text)
owner = {}; clashes = []  # class-file path -> AAR that wrote it (two AARs with one class = version skew)
for aar in sorted(os.listdir(os.path.join(A, 'aars'))):
    if not aar.endswith('.aar'): continue
    name = aar[:-4]
    with zipfile.ZipFile(os.path.join(A, 'aars', aar)) as z:
        names = z.namelist()
        pkg = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
        for inner in [n for n in names if n == 'classes.jar' or re.match(r'libs/[^/]+\.jar$', n)]:
            with zipfile.ZipFile(io.BytesIO(z.read(inner))) as cj:
                for e in cj.infolist():
                    if e.is_dir() or e.filename.upper() == 'META-INF/MANIFEST.MF': continue
                    out = os.path.join(classes, e.filename); data = cj.read(e)
                    if e.filename in owner and owner[e.filename] != name and e.filename.endswith('.class'):
                        with open(out, 'rb') as f:
                            if f.read() != data: clashes.append(f'{e.filename}: {owner[e.filename]} vs {name}')
                    owner[e.filename] = name
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    with open(out, 'wb') as f: f.write(data)
        resdir = None
        if any(n.startswith('res/') and not n.endswith('/') for n in names):
            resdir = os.path.join(A, 'res', name)
            for n in names:
                if n.startswith('res/') and not n.endswith('/'):
                    out = os.path.join(resdir, n[4:]); os.makedirs(os.path.dirname(out), exist_ok=True)
                    with open(out, 'wb') as f: f.write(z.read(n))
        for n in names:
            if n.startswith('assets/') and not n.endswith('/'):
                out = os.path.join(A, 'assets', n[7:]); os.makedirs(os.path.dirname(out), exist_ok=True)
                with open(out, 'wb') as f: f.write(z.read(n))
        rtxt = z.read('R.txt').decode() if 'R.txt' in names else ''
        libs.append((name, pkg, resdir, rtxt))

# ---- make library res digestible by aapt v1 (Android 10) ----
resdirs = [l[2] for l in libs if l[2]]
for d in resdirs:  # configs for API >= 30 use attrs/colors that API-29 framework-res lacks
    for sub in os.listdir(d):
        m = re.search(r'-v(\d+)$', sub)
        if m and int(m.group(1)) >= 30: shutil.rmtree(os.path.join(d, sub))
files = [os.path.join(r, f) for d in resdirs for r, _, fs in os.walk(d) for f in fs if f.endswith('.xml')]
src = {f: open(f, encoding='utf-8').read() for f in files}
mre = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>\s*', re.S)
macros = {n: v.strip() for t in src.values() for n, v in mre.findall(t)}
def dedupe(m):  # duplicate <attr> in one declare-styleable: aapt2 tolerates, aapt v1 errors
    body = m.group(0); seen = set()
    full = set(re.findall(r'<attr\b[^>]*?\bname="([^"]+)"[^>]*?(?<!/)>', body))
    def one(a):
        n = a.group(1)
        if n in seen or n in full: return ''
        seen.add(n); return a.group(0)
    return re.sub(r'<attr\b[^>]*?\bname="([^"]+)"[^>]*?/>', one, body)
for f, t in src.items():
    o = t
    t = mre.sub('', t)                                   # <macro> is aapt2-only: inline @macro/x
    for _ in range(5):
        t2 = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), t)
        if t2 == t: break
        t = t2
    t = re.sub(r'<id\s+name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', t)  # <id> tag
    t = re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe, t, flags=re.S)
    t = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', t)   # format= on framework attr
    t = re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"', r'<attr name="\1"', t)
    t = re.sub(r'<dimen\s+name="([^"]+)">\s*([0-9.]+%)\s*</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', t)
    # android:lStar (API 31): keep the R.styleable field name (..._android_lStar), drop the framework link
    t = t.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    t = re.sub(r'\sandroid:lStar="[^"]*"', '', t)
    if os.sep + 'values' not in f: t = re.sub(r'"@id/', '"@+id/', t)  # forward @id refs
    if t != o: open(f, 'w', encoding='utf-8').write(t)

# ---- app res: aapt v1 has no res/navigation type -> stage it as res/xml, @navigation/ -> @xml/ ----
appres = os.path.join(A, 'appres'); navnames = []
if os.path.isdir(os.path.join(base, 'src/main/res')):
    shutil.copytree(os.path.join(base, 'src/main/res'), appres)
    for sub in [x for x in os.listdir(appres) if x == 'navigation' or x.startswith('navigation-')]:
        dst = os.path.join(appres, 'xml' + sub[len('navigation'):]); os.makedirs(dst, exist_ok=True)
        for fn in os.listdir(os.path.join(appres, sub)):
            navnames.append(fn[:-4]); shutil.move(os.path.join(appres, sub, fn), os.path.join(dst, fn))
        os.rmdir(os.path.join(appres, sub))
    if navnames:
        for r, _, fs in os.walk(appres):  # @navigation/x -> @xml/x
            for fn in fs:
                if fn.endswith('.xml'):
                    fp = os.path.join(r, fn); t = open(fp, encoding='utf-8').read()
                    if '@navigation/' in t: open(fp, 'w', encoding='utf-8').write(t.replace('@navigation/', '@xml/'))
    for r, _, fs in os.walk(appres):   # forward @id/ refs (e.g. app:startDestination) -> @+id/
        if os.sep + 'values' in r: continue
        for fn in fs:
            fp = os.path.join(r, fn)
            if fn.endswith('.xml'):
                t = open(fp, encoding='utf-8').read()
                if '"@id/' in t: open(fp, 'w', encoding='utf-8').write(t.replace('"@id/', '"@+id/'))

# ---- aapt ----
manifest = os.path.join(base, 'src/main/AndroidManifest.xml')
apppkg = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
apk = os.path.join(A, 'resources.ap_')
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest, '-I', FRAMEWORK,
       '-J', gen, '--output-text-symbols', A, '-F', apk]
for d in [appres] + resdirs:   # first -S wins
    if os.path.isdir(d): cmd += ['-S', d]
for d in [os.path.join(base, 'src/main/assets'), os.path.join(A, 'assets')]:
    if os.path.isdir(d): cmd += ['-A', d]
r = subprocess.run(cmd, capture_output=True, text=True)
if r.returncode:
    sys.stderr.write(r.stdout + r.stderr); sys.exit('aapt failed')

if navnames:  # keep R.navigation.<graph> for code that uses it (same id as R.xml.<graph>)
    rj = os.path.join(gen, *apppkg.split('.'), 'R.java'); t = open(rj).read()
    ids = {n: re.search(r'public static final int %s=(0x[0-9a-f]+);' % n, t).group(1) for n in navnames}
    cls = '    public static final class navigation {\n' + ''.join(f'        public static final int {n}={v};\n' for n, v in ids.items()) + '    }\n'
    open(rj, 'w').write(t[:t.rindex('}')] + cls + '}\n')

# ---- one R per library package, with the app's final ids (what AGP does for non-namespaced AARs) ----
final = {}
for line in open(os.path.join(A, 'R.txt')):
    p = line.split(' ', 3)
    if len(p) == 4: final[(p[1], p[2])] = (p[0], p[3].strip())
bypkg = {}
for name, pkg, _, rtxt in libs:
    if pkg == apppkg: continue
    for line in rtxt.splitlines():
        p = line.split(' ', 3)
        if len(p) == 4: bypkg.setdefault(pkg, {})[(p[1], p[2])] = p[0]
missing = 0
for pkg, syms in bypkg.items():
    types = {}
    for (typ, nm), jt in sorted(syms.items()):
        if (typ, nm) in final: jt, val = final[(typ, nm)]
        else: missing += 1; val = '{ }' if jt == 'int[]' else '0'
        types.setdefault(typ, []).append(f'    public static {jt} {nm} = {val};')
    d = os.path.join(gen, *pkg.split('.')); os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w') as f:
        f.write(f'package {pkg};\n\npublic final class R {{\n  private R() {{}}\n')
        for typ, lines in types.items():
            f.write(f'  public static final class {typ} {{\n    private {typ}() {{}}\n' + '\n'.join(lines) + '\n  }\n')
        f.write('}\n')

# ---- Robolectric binary-resources wiring (same keys AGP's includeAndroidResources writes) ----
tc = os.path.join(T, 'test-classes', 'com', 'android', 'tools'); os.makedirs(tc, exist_ok=True)
with open(os.path.join(tc, 'test_config.properties'), 'w') as f:
    f.write(f'android_merged_manifest={manifest}\nandroid_resource_apk={apk}\nandroid_custom_package={apppkg}\n')
open(listing, 'w').write('\n'.join(sorted(owner)))
shutil.rmtree(os.path.join(A, 'aars'))  # copy-dependencies never deletes: a bumped version would leave both AARs
for c in clashes[:10]: print('[android-prep] WARNING: same class in two AARs, last one kept:', c)
print(f'[android-prep] {len(libs)} AARs, {len(resdirs)} with res, {len(bypkg)} library R classes, '
      f'{missing} R.txt symbols absent after patching (set to 0)')
