#!/usr/bin/env bash
# Unpacks the AARs Maven resolved, puts their classes on the class path, links all resources with Debian's
# aapt (v1) into the resource APK Robolectric loads, and writes the R classes (app, AARs, EXTRA_R_PACKAGES).
set -euo pipefail
T=${1:-target}
P=$(cd "$(dirname "$0")/.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aars" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
stamp=$T/aapt.stamp
if [ -f "$stamp" ] && [ -z "$(find "$P/src/main/res" "$P/stubs/res" "$P/src/main/assets" "$P/src/main/AndroidManifest.xml" "$0" \
     "$T/aar-main.txt" "$T/aar-test.txt" -newer "$stamp" 2>/dev/null | head -1)" ]; then exit 0; fi

unpack() { # $1 = main|test, $2 = aar list file; prints the unpack dirs in order
  { tr ":" "\n" < "$2"; echo; } | sed "/^$/d" | while read -r aar; do
    ver=$(basename "$(dirname "$aar")"); art=$(basename "$(dirname "$(dirname "$aar")")")
    grp=$(dirname "$(dirname "$(dirname "$aar")")"); g1=$(basename "$grp"); g2=$(basename "$(dirname "$grp")")
    d=$T/aars/$1/$g2.$g1.$art-$ver
    if [ ! -f "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
      if [ -d "$d/res" ]; then # aapt2-era idioms aapt v1 rejects
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
          -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
          -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
        find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
      fi
      out=$T/classes; [ "$1" = test ] && out=$T/test-classes
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] || continue
        if [ "$(unzip -l "$j" | grep -c 'lecho/lib/hellocharts' || true)" != 0 ]; then
          java "$P/tools/Jetify.java" "$j" "$d/jetified.jar"; j=$d/jetified.jar
        fi
        unzip -qqo "$j" -d "$out" -x "META-INF/*" > /dev/null || true
      done
      touch "$d/.done"
    fi
    echo "$d"
  done
}
mapfile -t MAIN < <(unpack main "$T/aar-main.txt")
unpack test "$T/aar-test.txt" > /dev/null

args=(-S "$P/src/main/res")
[ -d "$P/stubs/res" ] && args+=(-S "$P/stubs/res")
for d in "${MAIN[@]}"; do [ -d "$d/res" ] && args+=(-S "$d/res"); done
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$P/src/main/AndroidManifest.xml" "${args[@]}" -A "$P/src/main/assets" \
  -I "$FW" -J "$T/generated-sources/r" --output-text-symbols "$T" -F "$T/resources.ap_"

# R of each library package: the symbols of its own R.txt, with the app's ids (what the Android plugin does)
gen_r() { # $1 = package, $2 = R.txt of symbols to keep (or empty: all)
  local dir=$T/generated-sources/r/${1//.//}; mkdir -p "$dir"
  awk -v pkg="$1" -v keep="$2" '
    FILENAME==ARGV[1] { k[$2" "$3]=1; next }
    { if (keep!="" && !(($2" "$3) in k)) next
      v=$0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); t[$2]=t[$2] "    public static " $1 " " $3 " = " v ";\n" }
    END { print "package " pkg ";\npublic final class R {"
          for (x in t) print "  public static final class " x " {\n" t[x] "  }"; print "}" }' \
    "${2:-/dev/null}" "$T/R.txt" > "$dir/R.java"
}
for d in "${MAIN[@]}"; do
  [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && gen_r "$pkg" "$d/R.txt"
done
for pkg in ${EXTRA_R_PACKAGES//:/ }; do gen_r "$pkg" ""; done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_custom_package=com.lanvaria
PROPS
touch "$stamp"
