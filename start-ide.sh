#!/usr/bin/env bash
# Starts the Eclipse IDE with both plug-ins and the host stand-in, on $DISPLAY, from what the
# build made (the test runtime's bundle list) and the local Maven repository.
# usage: ./start-ide.sh [WORKSPACE]   (default: target/workspace)
# It also lays out a sample Fensalor home, target/sample-home, for the server page.
set -e
cd "$(dirname "$0")"
. ./env.sh
built=tests/target/work/configuration/config.ini
[ -f "$built" ] || { echo "Build first: xvfb-run -a \$MAVEN_HOME/bin/mvn verify (see README.md)" >&2; exit 1; }
[ -d target/sample-home ] || stubs/fensalor-server/sample-home.sh "$PWD/target/sample-home"
mkdir -p target/ide/configuration
{ grep -v '^eclipse.application' "$built"; echo 'eclipse.application=org.eclipse.ui.ide.workbench'; } > target/ide/configuration/config.ini
framework=$(sed -n 's/^osgi.framework=file\\:\(.*\)$/\1/p' "$built")
exec java -cp "$framework" org.eclipse.core.runtime.adaptor.EclipseStarter \
  -configuration "$PWD/target/ide/configuration" -data "${1:-$PWD/target/workspace}" -consoleLog
