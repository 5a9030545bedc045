#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, before android-resources: React Native libraries that
# only npm serves. Each NAME@VERSION is fetched with `npm pack` (npm's cache serves it offline after the
# first fetch); its Android Java sources go to target/npm-sources (compiled with the main sources), its
# res/ and AndroidManifest.xml to target/aar/main/npm-NAME*/, where android-resources.sh adds them to
# aapt and writes an R class in the library's package.
# Usage: npm-libs.sh BUILDDIR NAME@VERSION...
set -euo pipefail
target=$1; shift
mkdir -p "$target/npm" "$target/npm-sources"
for spec in "$@"; do
  name=${spec%@*}
  dir=$target/npm/$spec
  if [ ! -d "$dir" ]; then
    tgz=$(cd "$target/npm" && npm pack --prefer-offline --silent "$spec" | tail -1)
    mkdir -p "$dir" && tar xzf "$target/npm/$tgz" -C "$dir"
    i=0
    for main in "$dir"/package/android/src/main "$dir"/package/android/lib/src/main; do
      [ -d "$main/java" ] && cp -r "$main/java/." "$target/npm-sources/"
      res=$target/aar/main/npm-$name-$((i++))
      [ -f "$main/AndroidManifest.xml" ] || continue
      mkdir -p "$res" && cp "$main/AndroidManifest.xml" "$res/"
      [ -d "$main/res" ] && cp -r "$main/res" "$res/"
      # the library's alias layout/launch_screen -> @layout/launch_screen: the app supplies that layout itself
      rm -f "$res/res/values/refs.xml"
    done
  fi
done
echo "npm-libs: $# packages -> $target/npm-sources"
