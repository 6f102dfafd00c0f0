#!/usr/bin/env bash
# The Android part of the Maven build (called by maven-antrun-plugin in generate-sources):
#  1. unpacks every AAR that Maven resolved (target/aar/{main,test}.list, Maven's order) and puts
#     its classes.jar (+ libs/*.jar) into target/classes, or target/test-classes for test-only AARs;
#  2. rewrites what aapt v1 cannot read in aapt2-era AAR res/ (tools/RTool.java fix-res);
#  3. compiles the app's res/ + every AAR's res/ with Debian's aapt (v1) into target/app-res.apk,
#     with ids fixed by the checked-in R.java (public.xml), and generates each library's R class;
#  4./5. patches the results (android attrs newer than framework-res; attr type id swap);
#  6. checks that the checked-in R.java's ids are the apk's and drops aapt's copy of the app's R.
# usage: tools/android.sh <basedir> <build dir> <framework-res.apk> <android-all jar>
set -euo pipefail
base=$1 target=$2 fw=$3 android_all=$4
app_pkg=ch.jalvivio.fragrances
app_r=$base/src/main/java/${app_pkg//.//}/R.java
aars=$target/aar work=$target/aapt gen=$target/generated-sources/aapt
rm -rf "$work" "$gen" "$aars/x"; mkdir -p "$work/res" "$gen" "$target/classes" "$target/test-classes"

list() { tr ':' '\n' < "$1" | sed '/^$/d'; }
unpack() {  # <aar> -> prints the directory it was unpacked into (fresh each build: fix-res edits it)
  local d; d=$aars/x/$(basename "$1" .aar)-$(echo "$1" | md5sum | cut -c1-6)
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$1" -d "$d"
  echo "$d"
}
classes() {  # <unpacked aar dir> <classes dir>
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$2"
  done
  return 0
}

# 1. AARs
S=(-S "$work/res") libres=() pkgs=()
for aar in $(list "$aars/main.list"); do
  d=$(unpack "$aar")
  classes "$d" "$target/classes"
  [ -d "$d/res" ] && S+=(-S "$d/res") && libres+=("$d/res")
  if [ -s "$d/R.txt" ]; then   # a library with resources needs its own R class
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
for aar in $(list "$aars/test.list"); do
  grep -qxF "$aar" <(list "$aars/main.list") || classes "$(unpack "$aar")" "$target/test-classes"
done

# 2. what Debian's aapt v1 cannot read in aapt2-era AAR resources (see tools/RTool.java fix-res)
cp -r "$base/src/main/res/." "$work/res/"
aapt dump resources "$fw" | sed -n 's/.*spec resource 0x0101.... android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' > "$work/fw-attrs"
java "$base/tools/RTool.java" fix-res 29 "$work/fw-attrs" "$work/res" "${libres[@]}"   # 29: Debian's framework-res is Android 10

# 3. aapt: the app's res (+ public.xml made from the checked-in R.java) is the base,
#    every AAR's res an overlay
java "$base/tools/RTool.java" public-xml "$app_r" "$work/res/values/public.xml" "$work/typemap" "$base/src/main/res"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" "${S[@]}" \
  --extra-packages "$(printf "%s\n" "${pkgs[@]}" | sort -u | paste -sd:)" \
  -J "$gen" --output-text-symbols "$work" -F "$target/app-res.apk"

# 4. android attrs newer than framework-res back into the library R.styleable arrays (ids from android-all)
java "$base/tools/RTool.java" restore-attrs "$work/fw-attrs.dropped" "$android_all" "$gen"

# 5. aapt v1 needs attr at type 0x01: move the type ids to the checked-in R.java's (a swap)
java "$base/tools/RTool.java" remap "$work/typemap" "$target/app-res.apk" "$gen"

# 6. the checked-in R.java stays the app's R
java "$base/tools/RTool.java" check "$app_r" "$gen/${app_pkg//.//}/R.java" "$work/typemap.names"
mv "$gen/${app_pkg//.//}/R.java" "$work/R.java.from-aapt"
echo "android.sh: $target/app-res.apk, $((${#S[@]}/2 - 1)) AAR res dirs, ${#pkgs[@]} library R classes"
