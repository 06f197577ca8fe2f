#!/usr/bin/env python3
"""Recomputes excluded-sources.txt: starting from the hand-kept R copies (and any paths of
src/main/java given as arguments), compiles src/main/java + stubs/java with the build's Kotlin and
javac settings and leaves out every source file of src/main/java that still has errors, until the
rest compiles. Run after `mvn compile` has once prepared target/ (it may fail).
usage: python3 tools/narrow.py [always-excluded path ...]"""
import glob, os, re, subprocess, sys, tempfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)


def sources(base):
    out = []
    for d, _, fs in os.walk(base):
        out += [os.path.relpath(os.path.join(d, f), base) for f in fs if f.endswith(('.kt', '.java'))]
    return sorted(out)


main = sources('src/main/java')
excluded = {p for p in main if re.search(r'(^|/)R(\$\w+)?\.java$', p)} | set(sys.argv[1:])
stubs = ['stubs/java/' + p for p in sources('stubs/java')]
cp = ':'.join(re.sub(r'\x1b\[[0-9;]*m', '', subprocess.run(
    ['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=/dev/stdout', '-Dmdep.includeScope=' + s],
    capture_output=True, text=True).stdout).strip() for s in ('compile', 'provided')) + ':target/aar-classes'
m2 = os.path.expanduser('~/.m2/repository/org/jetbrains/')
kcp = ':'.join(glob.glob(m2 + 'kotlin/kotlin-*/1.7.21/kotlin-*-1.7.21.jar') +
               glob.glob(m2 + 'intellij/deps/trove4j/*/*.jar') + glob.glob(m2 + 'annotations/13.0/*.jar'))
err_re = re.compile(r'^(?:\S*?src/main/java/)?(\S+?\.(?:kt|java)):\d+:(?:\d+:)? error:', re.M)
while True:
    rsrc = ['target/generated-sources/r/' + p for p in sources('target/generated-sources/r')]
    srcs = ['src/main/java/' + p for p in main if p not in excluded] + stubs
    out = tempfile.mkdtemp()
    with open(out + '/args', 'w') as a:
        a.write('\n'.join(['-d', out + '/classes', '-cp', cp] + srcs + rsrc))
    k = subprocess.run(['java', '-Xmx6g', '-cp', kcp, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-no-stdlib',
                        '-no-reflect', '-jvm-target', '17', '-language-version', '1.8',
                        '-opt-in=kotlin.ExperimentalStdlibApi', '-Xskip-metadata-version-check',
                        '-Xnullability-annotations=@android.annotation:warn', '-nowarn',
                        '-Xplugin=target/kotlin-plugins/kotlin-android-extensions.jar', '-P',
                        'plugin:org.jetbrains.kotlin.android:package=com.selmero.globleFasting', '-P',
                        'plugin:org.jetbrains.kotlin.android:variant=main;' + root + '/src/main/res/layout',
                        '@' + out + '/args'], capture_output=True, text=True)
    log = k.stdout + k.stderr
    if k.returncode == 0:
        java = [s for s in srcs if s.endswith('.java')] + rsrc
        j = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '--release', '17', '-d', out + '/classes',
                            '-cp', out + '/classes:' + cp, '-sourcepath', ''] + java, capture_output=True, text=True)
        log = j.stdout + j.stderr
        if j.returncode == 0:
            break
    bad = set(err_re.findall(log)) | set(re.findall(r'(?:while analyzing|in) \S*?src/main/java/(\S+?\.kt)', log))
    if not bad or any(b.startswith('stubs/') for b in bad):
        sys.exit('compile failed outside src/main/java:\n' + log[-4000:])
    print('leaving out %d more files' % len(bad), file=sys.stderr)
    excluded |= bad
    with open('excluded-sources.txt', 'w') as f:
        f.write('\n'.join(sorted(excluded)) + '\n')
with open('excluded-sources.txt', 'w') as f:
    f.write('\n'.join(sorted(excluded)) + '\n')
print('first-commit sources compiled: %d of %d' % (len(main) - len(excluded & set(main)), len(main)))
