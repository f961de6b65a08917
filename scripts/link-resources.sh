#!/usr/bin/env bash
# Run by Maven (generate-sources). Puts each AAR's classes on the class paths, then links
# src/main/res with the AARs' res/ into target/resources.ap_ with aapt2, the ids of the first
# commit's R.java files pinned, and writes the R classes that the first commit lacks.
set -euo pipefail
export LC_ALL=C
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
COMMITTED_R="src/main/java/com/ixbevo/bracelet/R.java src/main/java/com/lordefen/bracelet_machine_sdk/R.java src/main/java/androidx/fragment/R.java"

# aapt2 is an x86-64 program: elsewhere it runs through qemu-user.
mkdir -p $T/aapt2/bin
[ -x $T/aapt2/bin/aapt2 ] || { unzip -q -o $T/aapt2/aapt2.jar aapt2 -d $T/aapt2/bin; chmod +x $T/aapt2/bin/aapt2; }
aapt2() {
  if [ "$(uname -m)" = x86_64 ]; then "$T/aapt2/bin/aapt2" "$@"
  else qemu-x86_64 -L /usr/x86_64-linux-gnu -E LD_LIBRARY_PATH=/usr/x86_64-linux-gnu/lib "$T/aapt2/bin/aapt2" "$@"; fi
}

# 1. AAR classes onto the class paths (test-only AARs onto the test one). Each Kotlin module file
#    keeps a name of its own, or the compiler loses the top-level functions of all but one.
rm -rf $T/aar-x $T/res-flat && mkdir -p $T/aar-x $T/res-flat $T/classes $T/test-classes
packages=()
overlays=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  x=$T/aar-x/$name
  unzip -q -o "$aar" -d "$x"
  dest=$T/classes
  case $name in androidx.test.*) dest=$T/test-classes;; esac
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -x 'META-INF/*' -d "$dest" 2>/dev/null
    mkdir -p "$x/meta" && unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d "$x/meta" 2>/dev/null || true
    for m in "$x"/meta/META-INF/*.kotlin_module; do
      [ -f "$m" ] && mkdir -p "$dest/META-INF" && mv "$m" "$dest/META-INF/$name-$(basename "$m")"
    done
  done
  if [ -d "$x/res" ] && [ -n "$(find "$x/res" -type f | head -1)" ] && [ "$dest" = $T/classes ]; then
    aapt2 compile --dir "$x/res" -o "$T/res-flat/$name.zip"
    overlays+=(-R "$T/res-flat/$name.zip")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done

# 2. The first commit's ids, pinned.
awk '/static final class styleable/{skip=1} /static final class [a-z]+ *$|static final class [a-z]+ *\{/{
       match($0, /class [a-z]+/); type=substr($0, RSTART+6, RLENGTH-6); if (type != "styleable") skip=0 }
     !skip && /public static (final )?int [A-Za-z0-9_]+ *= *(0x[0-9a-fA-F]+|[0-9]+);/ {
       line=$0; sub(/.*int /, "", line); split(line, p, /[ =;]+/); v=p[2]
       if (type == "style") gsub(/_/, ".", p[1])  # R.java writes the dots of a style name as underscores
       if (v ~ /^0x/) printf "com.ixbevo.bracelet:%s/%s = %s\n", type, p[1], tolower(v)
       else printf "com.ixbevo.bracelet:%s/%s = 0x%08x\n", type, p[1], v }' $COMMITTED_R | sort -u > $T/stable-ids.txt
dups=$(cut -d' ' -f1 $T/stable-ids.txt | uniq -d)
[ -z "$dups" ] || { echo "ids pinned twice with different values: $dups" >&2; exit 1; }

# 3. Link: the libraries first, the app's res last, so the app's definitions win.
aapt2 compile --dir src/main/res -o $T/res-flat/app.zip
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I $FRAMEWORK --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${overlays[@]}" -R $T/res-flat/app.zip \
  --stable-ids $T/stable-ids.txt --non-final-ids \
  --java $T/generated-sources/r --extra-packages "$extra" \
  --output-text-symbols $T/R.txt -o $T/resources.ap_

# The first commit holds these R classes; its copies stay.
rm -f $T/generated-sources/r/com/ixbevo/bracelet/R.java $T/generated-sources/r/com/lordefen/bracelet_machine_sdk/R.java \
  $T/generated-sources/r/androidx/fragment/R.java

# 4. Every pinned id that the table holds must have kept its number.
awk '{n=$3; if ($2 == "style") gsub(/_/, ".", n); printf "com.ixbevo.bracelet:%s/%s = %s\n", $2, n, $4}' $T/R.txt | grep -v ':styleable/' | sort -u > $T/linked-ids.txt
bad=$(join <(sort $T/stable-ids.txt | awk '{print $1, $3}') <(sort $T/linked-ids.txt | awk '{print $1, $3}') | awk '$2 != $3')
[ -z "$bad" ] || { echo "pinned ids moved: $bad" >&2; exit 1; }

# 5. Robolectric reads the packaged resources through this file on the test class path.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.ixbevo.bracelet
EOF
echo "resources linked: $(grep -c . $T/linked-ids.txt) ids, $(wc -l < $T/stable-ids.txt) pinned"
