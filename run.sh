#!/usr/bin/env bash
# ./run.sh test  : installs what the build needs, starts the backend stand-in, builds the app and
#                  runs its tests, then stops the backend.
# ./run.sh start : the same, but starts the app under Robolectric (see README) in place of the tests.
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
  test) goal=(test) ;;
  start) goal=(test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false) ;;
  *) echo "usage: $0 test|start" >&2; exit 2 ;;
esac
bash stubs/backend/backend.sh start
trap 'bash stubs/backend/backend.sh stop' EXIT
mvn -B "${goal[@]}"
