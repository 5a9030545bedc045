#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after dependency:copy-dependencies put every AAR
# (transitive ones too) in target/aar/main (compile/runtime scope) and target/aar/test (test scope).
# Does what the Android Gradle plugin would:
#  1. AAR classes.jar (+ libs/*.jar) -> target/classes (main AARs) / target/test-classes (test AARs)
#  2. aapt (v1, Debian) compiles app res + every AAR's res into one resource table:
#     R.java for the app package and for every AAR package (--extra-packages),
#     and target/app-res.ap_ (resources.arsc + compiled xml + AndroidManifest.xml)
#  3. com/android/tools/test_config.properties for Robolectric (binary resources mode)
# Usage: android-resources.sh BASEDIR BUILDDIR AAPT FRAMEWORK_RES_APK
set -euo pipefail
base=$1 target=$2 aapt=$3 framework=$4
manifest=$base/src/main/AndroidManifest.xml

command -v "$aapt" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "missing $framework: apt-get install android-framework-res" >&2; exit 1; }

# AARs are built with aapt2, whose values syntax aapt v1 (+ API-29 framework-res) rejects:
#  <id name="x"/>                                -> "Found tag id where item is expected"
#  <attr format="dimension" name="android:foo"/> -> "Attribute "android:foo" has already been defined"
#  <attr name="android:lStar"/> (API 31; androidx.core >= 1.7) -> "In <declare-styleable> ColorStateListItem,
#     unable to find attribute android:lStar": made a local attr "android_lStar", so the generated field is
#     still R.styleable.ColorStateListItem_android_lStar (core's code reads it; lStar is then never set)
aapt1_compat() {
  [ -d "$1" ] || return 0
  find "$1" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
}
# unzip each AAR once (classes.jar, libs/*.jar, res/, assets/, AndroidManifest.xml) into a folder beside it
explode() { # $1 = folder of *.aar
  local aar d
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"
      unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'assets/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || [ $? -eq 11 ]
      aapt1_compat "$d/res"
    fi
  done
}
extract_classes() { # $1 = folder of exploded AARs, $2 = class output folder
  local src=$1 dest=$2 jar
  mkdir -p "$dest"
  for jar in "$src"/*/classes.jar "$src"/*/libs/*.jar; do
    [ -f "$jar" ] || continue
    # keep META-INF/*.kotlin_module (kotlinc needs it to see a library's top-level/extension functions);
    # drop jar signatures and any module-info.class (in target/classes it would make javac treat the
    # project as a named module)
    unzip -qo "$jar" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' \
      'META-INF/versions/*' 'module-info.class' -d "$dest" \
      2> >(grep -v 'excluded filename not matched' >&2)
  done
}
explode "$target/aar/main"
explode "$target/aar/test"
extract_classes "$target/aar/main" "$target/classes"
extract_classes "$target/aar/test" "$target/test-classes"

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)

# -S: app res first (the first match wins), then each AAR's res as an overlay (--auto-add-overlay)
res_args=(-S "$base/src/main/res")
pkgs=()
for d in "$target"/aar/main/*/; do
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$app_pkg" ] && pkgs+=("$p")
  fi
done
# the project's own libraries that read their resources through an R of their own package
pkgs+=(com.synevel.remoteboard com.synevel.photolibrary)
extra_args=()
[ ${#pkgs[@]} -gt 0 ] && extra_args=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")

asset_args=()
[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")

gen=$target/generated-sources/aapt
rm -rf "$gen"; mkdir -p "$gen"
"$aapt" package -f -m --auto-add-overlay \
  -M "$manifest" -I "$framework" \
  "${res_args[@]}" "${asset_args[@]}" \
  "${extra_args[@]}" \
  -J "$gen" -F "$target/app-res.ap_"

cfg=$target/generated-test-resources/robolectric/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$target/app-res.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=$app_pkg
EOF
echo "android-resources: R for $app_pkg + ${#pkgs[@]} AAR packages, $(( ${#res_args[@]} / 2 )) res dirs -> $target/app-res.ap_"
