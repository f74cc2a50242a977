#!/usr/bin/env bash
# ./run.sh test  : installs what the build needs, then builds the app and runs its tests.
# ./run.sh start : the same build, then starts the app under Robolectric (see README).
set -euo pipefail
cd "$(dirname "$0")"
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}"
fi
case "${1:-test}" in
  test) mvn -B test ;;
  start) mvn -B test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false ;;
  *) echo "usage: $0 test|start" >&2; exit 2 ;;
esac
