#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that pom.xml copied into target/aar, packs the
# app's resources and assets with Debian's aapt into target/android/resources.ap_ (the apk
# Robolectric loads) and makes R only for the library packages; the app keeps its own R.java.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/aapt
mkdir -p $T/classes $T/test-classes $T/android $GEN

unpack() { # $1: folder of AARs, $2: where their classes go
  local aar dir jar
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "../$(basename "$aar")")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && (cd "$2" && jar xf "$OLDPWD/$jar")
    done
    rm -rf "$2/META-INF"
  done
}
unpack $T/aar/main $T/classes
unpack $T/aar/test $T/test-classes

res=() packages=()
for dir in $T/aar/main/*/; do
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  -S src/main/res "${res[@]}" -A src/main/assets ${extra:+--extra-packages "$extra"} \
  -J $GEN --output-text-symbols $T/android -F $T/android/resources.ap_
rm -f $GEN/com/talmebex/wificontrol/R.java

# Every resource the app's code names must get the id its R.java gives it.
R=src/main/java/com/talmebex/wificontrol/R.java
bad=0
while read -r type name; do
  want=$(awk -v t="$type" -v n="$name" '/static final class/{c=$5} c==t && $5==n {gsub(";","",$7); print $7}' $R)
  got=$(awk -v t="$type" -v n="$name" '$2==t && $3==n {print $4}' $T/android/R.txt)
  if [ -z "$got" ] || [ "$((got))" != "$want" ]; then echo "R.$type.$name: R.java $want, aapt ${got:-none}"; bad=1; fi
done < <(grep -rhoP "(?<![.\\w])R\\.[a-z]+\\.\\w+" --include=*.java --exclude=R.java src/main/java stubs | grep -v '^R\.styleable' \
         | sort -u | sed 's/^R\.\([a-z]*\)\.\(.*\)$/\1 \2/')
exit $bad
