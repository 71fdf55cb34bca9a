#!/usr/bin/env bash
# Turns the AARs that maven-dependency-plugin copied to target/aar/<scope>/ into something javac,
# kotlinc and Robolectric can use, then runs aapt:
#   1. classes.jar (+ libs/*.jar) of every compile/runtime AAR  -> unzipped into target/classes
#      classes.jar of every test-only AAR (androidx.test:monitor..) -> unzipped into target/test-classes
#   2. aapt (Debian, v10 / API 29 framework) links src/main/res + every AAR's res/ into
#      target/generated-sources/aapt/**/R.java (app package + one R per library package)
#      and target/resources.ap_ (binary resource APK for Robolectric)
#   3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
#   0. first, stages src/main/java into target/staged-java less the files that README.md lists as left out
#      (lines "- `path`: why" between the markers "<!-- left-out -->" and "<!-- /left-out -->",
#      path relative to the package root talravex/jan/imeteo/free/pocasie)
set -euo pipefail
BASEDIR=${1:?basedir}; BUILD=${2:-$BASEDIR/target}
AAR=$BUILD/aar; X=$BUILD/aar-unpacked; GEN=$BUILD/generated-sources/aapt
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for t in aapt unzip; do command -v $t >/dev/null || { echo "$t missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }; done
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

STAGE=$BUILD/staged-java; PKG=talravex/jan/imeteo/free/pocasie
rm -rf "$STAGE"; mkdir -p "$STAGE"; cp -r "$BASEDIR/src/main/java/." "$STAGE/"
sed -n '/<!-- left-out -->/,/<!-- \/left-out -->/s/^- `\([^`]*\)`.*/\1/p' "$BASEDIR/README.md" |
  while read -r f; do rm -f "$STAGE/$PKG/$f"; done

package_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; } # $1 = an AndroidManifest.xml

unpack() { # $1 = scope dir, $2 = classes output dir
  local scope=$1 out=$2 f n
  mkdir -p "$out"
  for f in "$AAR/$scope"/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar); rm -rf "$X/$n"; mkdir -p "$X/$n"
    unzip -q -o "$f" -d "$X/$n"
    for j in "$X/$n"/classes.jar "$X/$n"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi
    done
    rm -f "$out/META-INF/MANIFEST.MF"
    echo "$n"
  done
}
rm -rf "$X"; mkdir -p "$X"
MAIN_AARS=$( { unpack compile "$BUILD/classes"; unpack runtime "$BUILD/classes"; } )
unpack test "$BUILD/test-classes" >/dev/null

# resources: app first (wins), then each library that has a res/ dir
RES_ARGS=(-S "$BASEDIR/src/main/res"); PKGS=()
for n in $MAIN_AARS; do
  d=$X/$n
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # Make aapt2-era library resources acceptable to aapt v1 (no-ops for libraries that don't need it):
    #  - android: attr re-declared with a format in a declare-styleable (constraintlayout 2.x) -> drop format
    #  - <id name="x"/> shorthand (savedstate 1.1, pulled by appcompat >= 1.3) -> <item type="id" name="x"/>
    #  - android:lStar (API 31, core >= 1.7) unknown to the API-29 framework -> local attr android_lStar,
    #    which keeps the R.styleable.ColorStateListItem_android_lStar field the library code reads
    #  - @id/x forward references in layouts (material >= 1.3) -> @+id/x
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"/>#<attr format="float" name="android_lStar"/>#g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    RES_ARGS+=(-S "$d/res")
    PKGS+=("$(package_of "$d/AndroidManifest.xml")")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" \
  -A "$BASEDIR/src/main/assets" -I "$FRAMEWORK" -J "$GEN" --extra-packages "$EXTRA" \
  -F "$BUILD/resources.ap_"

mkdir -p "$BUILD/test-classes/com/android/tools"
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$BUILD/resources.ap_
android_custom_package=$(package_of "$BASEDIR/src/main/AndroidManifest.xml")
PROPS
echo "android-prep: $(echo $MAIN_AARS | wc -w) AARs, $(find "$GEN" -name R.java | wc -l) R.java files"
