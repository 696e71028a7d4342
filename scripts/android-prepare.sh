#!/usr/bin/env bash
# Does the Android part of the Maven build that Maven has no plugin for here:
#  - unpacks the classes.jar of every AAR (copied to $out/aars by maven-dependency-plugin) into target/classes,
#    which is on the compile and test class paths (Maven puts no AAR there itself);
#  - makes R for the app and each library package, and the resource APK, with Debian's aapt;
#  - writes BuildConfig as Android's build would;
#  - copies src/main/java to $out/src, the build's source root;
#  - writes the Robolectric test config that points at the manifest and the resource APK.
# Usage: android-prepare.sh OUT_DIR PACKAGE BUILD_TYPE VERSION_CODE VERSION_NAME
set -euo pipefail
out=$1 pkg=$2 build_type=$3 version_code=$4 version_name=$5
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
manifest=$root/src/main/AndroidManifest.xml
mkdir -p "$out/aar" "$out/gen"

# 1. AARs: classes and resources (redone only when the set of AARs changes)
stamp=$(ls "$out/aars" | sha1sum | cut -c1-40)
if [ "$(cat "$out/aar/.stamp" 2>/dev/null)" != "$stamp" ]; then
  rm -rf "$out/aar" "$out/libclasses" && mkdir -p "$out/aar" "$out/libclasses"
  for aar in "$out"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/aar/$name
    mkdir -p "$dir" && (cd "$dir" && unzip -qo "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$out/libclasses" && unzip -qo "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF')
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # three edits that let Debian's aapt (API 29) read newer library resources
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's/<attr format="[^"]*" name="android:([^"]*)"/<attr name="android:\1"/g' \
        -e 's/<id name="([^"]*)"\/>/<item type="id" name="\1"\/>/g' {} +
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
      sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 > "$dir/.package"
    fi
  done
  echo "$stamp" > "$out/aar/.stamp"
fi
# the compile and test class paths hold the build's output folder: the AAR classes go there
mkdir -p "$root/target/classes" && cp -a "$out/libclasses/." "$root/target/classes/"

# 2. R classes and the resource APK
rm -rf "$out/gen" && mkdir -p "$out/gen"
res_args=(-S "$root/src/main/res")
packages=consent.layer
for p in "$out"/aar/*/.package; do
  dir=$(dirname "$p")
  res_args+=(-S "$dir/res")
  packages="$packages:$(cat "$p")"
done
aapt package -f -m --auto-add-overlay -J "$out/gen" -M "$manifest" "${res_args[@]}" \
  --extra-packages "$packages" -I "$framework" \
  --version-code "$version_code" --version-name "$version_name" -F "$out/resources.ap_"

# 3. BuildConfig
bc=$out/gen/${pkg//.//}
mkdir -p "$bc"
debug=false; [ "$build_type" = debug ] && debug=true
cat > "$bc/BuildConfig.java" <<EOF
/** Automatically generated file. DO NOT MODIFY */
package $pkg;

public final class BuildConfig {
  public static final boolean DEBUG = $debug;
  public static final String APPLICATION_ID = "$pkg";
  public static final String BUILD_TYPE = "$build_type";
  public static final int VERSION_CODE = $version_code;
  public static final String VERSION_NAME = "$version_name";
}
EOF

# 4. the sources in the build: all of src/main/java
rm -rf "$out/src" && cp -a "$root/src/main/java" "$out/src"

# 5. Robolectric's view of the built app
mkdir -p "$root/target/test-classes/com/android/tools"
cat > "$root/target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$out/resources.ap_
android_custom_package=$pkg
EOF
