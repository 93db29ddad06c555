#!/bin/bash
# Called by exec-maven-plugin in generate-sources:
#  - unpacks classes.jar (+ libs/*.jar) of the runtime AARs into target/classes,
#    of the test-only AARs into target/test-classes
#  - runs Debian's aapt over src/main/res + the AARs' res: R.java (app + library packages)
#    and target/android/resources.ap_ for Robolectric
#  - writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd)
T=${2:-$BASE/target}
W=$T/android
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
mkdir -p "$W/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

tr ':' '\n' < "$W/aars-main.txt" | grep . > "$W/main.list" || true
tr ':' '\n' < "$W/aars-all.txt" | grep . > "$W/all.list" || true
grep -vxFf "$W/main.list" "$W/all.list" > "$W/test.list" || true

unpack() { # $1 = .aar, echoes the directory it is unpacked in
  local d="$W/aar/$(basename "$1" .aar)"
  if [ ! -f "$d/.done" ] || [ "$1" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$1" -d "$d"; touch "$d/.done"
  fi
  echo "$d"
}
classes_into() { # $1 = list of AARs, $2 = output dir
  while read -r f; do
    d=$(unpack "$f")
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done < "$1"
  rm -f "$2/META-INF/MANIFEST.MF"
}
classes_into "$W/main.list" "$T/classes"
classes_into "$W/test.list" "$T/test-classes"

# ---- resources: app res first (highest priority), then the AARs, dependents before dependencies
RES=(-S "$BASE/src/main/res")
PKGS=()
while read -r f; do
  d=$(unpack "$f")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$(python3 "$BASE/scripts/aar-res-filter.py" "$d" "$W/res-filtered")")
  fi
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done < "$W/main.list"
# the other R packages the app's code imports (one a line in r-packages.txt) get the app's R too
if [ -f "$BASE/r-packages.txt" ]; then PKGS+=($(sed 's/#.*//' "$BASE/r-packages.txt")); fi
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors --non-constant-id \
  -M "$MANIFEST" "${RES[@]}" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" --extra-packages "$EXTRA" \
  -F "$W/resources.ap_"
set +x
# the API 31 attr android:lStar was kept under a private name (see aar-res-filter.py): give
# its styleable index field the name the AndroidX classes were compiled against
find "$T/generated-sources/r" -name R.java -exec sed -i 's/_lStarApi31Shim\b/_android_lStar/g' {} +
# R.java is mostly javadoc: strip the comments, which makes it five times smaller to compile
find "$T/generated-sources/r" -name R.java -print0 | xargs -0 perl -0pi -e 's#/\*.*?\*/##gs; s/\n\s*\n/\n/g'

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$W/resources.ap_
android_custom_package=$APP_PKG
EOF
