#!/usr/bin/env python3
# build/fixpoint.py ROOT LIST BUILDDIR, e.g. `python3 build/fixpoint.py . build/leave-out.txt target-fp`:
# builds ROOT with the leave-out LIST; each round puts the erroring files AND every file that (by imports or
# same-package names) depends on them on LIST, until it compiles. Start LIST from the files known not to build
# and BUILDDIR empty: stale class files hide errors. Erroring files: BUILDDIR/leave-out.roots
import re, subprocess, sys, os, collections
root, lst, bd = sys.argv[1], sys.argv[2], sys.argv[3]
os.chdir(root)
srcdirs = ['src/main/java', 'stubs/lib']
files = {}
for sd in srcdirs:
    for dp, dn, fn in os.walk(sd):
        for f in fn:
            if f.endswith(('.java', '.kt')):
                rel = os.path.relpath(os.path.join(dp, f), sd)
                files[rel] = os.path.join(dp, f)
bypkgname = {}
for rel in files:
    base = re.sub(r'\.(java|kt)$', '', rel)
    bypkgname.setdefault(base, []).append(rel)
ktbypkg = {}
for rel in files:
    if rel.endswith('.kt'): ktbypkg.setdefault(os.path.dirname(rel), []).append(rel)
rdeps = collections.defaultdict(set)
for rel, path in files.items():
    txt = open(path, errors='replace').read()
    pkg = os.path.dirname(rel)
    words = set(re.findall(r'\b[A-Z]\w*\b', txt))
    deps = set()
    for imp in re.findall(r'^\s*import\s+(?:static\s+)?([\w.]+)(\.\*)?', txt, re.M):
        name, star = imp
        parts = name.split('.')
        for k in range(len(parts), 0, -1):
            p = '/'.join(parts[:k])
            if p in bypkgname: deps.update(bypkgname[p]); break
            if k == len(parts) - 1 and parts[-1][:1].islower():  # a Kotlin top-level member: its package's .kt files
                deps.update(ktbypkg.get(p, []))
        if star:
            d = '/'.join(parts)
            for w in words:
                deps.update(bypkgname.get(d + '/' + w, []))
    for w in words:
        deps.update(bypkgname.get((pkg + '/' if pkg else '') + w, []))
    for q in re.findall(r'\b((?:[a-z_]\w*\.)+[A-Z]\w*)', txt):  # fully qualified names in the code
        deps.update(bypkgname.get(q.replace('.', '/'), []))
    deps.discard(rel)
    for d in deps: rdeps[d].add(rel)
lo = set(l.strip() for l in open(lst) if l.strip())
roots = []
for it in range(60):
    r = subprocess.run(['mvn', '-B', '-o', '-q', '-Dbuild.dir=' + bd, '-Dleaveout=' + lst, 'compile'], capture_output=True, text=True)
    out = r.stdout + r.stderr
    open(bd + '/leave-out.log', 'w').write(out)
    if r.returncode == 0:
        print('compiles after', it, 'rounds;', len(lo), 'left out', flush=True); break
    errs = set(re.findall(re.escape(bd) + r'/src/([^\s:\[]+\.(?:kt|java))', out)) - lo
    if not errs:
        print('no new files'); print(out[-3000:]); sys.exit(1)
    roots += sorted(errs)
    open(bd + '/leave-out.roots', 'w').write('\n'.join(roots) + '\n')
    todo = list(errs); seen = set(errs)
    while todo:
        x = todo.pop()
        for y in rdeps.get(x, ()):
            if y not in seen and y not in lo: seen.add(y); todo.append(y)
    lo |= seen
    open(lst, 'w').write('\n'.join(sorted(lo)) + '\n')
    print('round', it, 'errors in', len(errs), 'files; dropped', len(seen), '; left out', len(lo), flush=True)
open(bd + '/leave-out.roots', 'w').write('\n'.join(roots) + '\n')
