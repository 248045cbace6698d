#!/usr/bin/env bash
# Build step (generate-sources): R.java and the binary resources from Debian's aapt, the AARs'
# classes.jar unpacked onto the class paths, and the test_config.properties that tell Robolectric
# where the aapt output is. Arguments: project dir, build dir, framework-res.apk.
set -euo pipefail
base=$1; target=$2; framework=$3
mkdir -p "$target/generated-sources/r" "$target/classes" "$target/monitor-classes"
package() { # $1 = output .ap_, then extra aapt arguments
    local out=$1; shift
    aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
        -A "$base/src/main/assets" "$@" -I "$framework" -J "$target/generated-sources/r" -F "$out"
}
package "$target/resources.ap_"
unpack() { # $1 = aar, $2 = folder
    (cd "$2" && unzip -o -q -p "$1" classes.jar > "$target/aars/classes.tmp.jar" && jar xf "$target/aars/classes.tmp.jar")
}
unpack "$target/aars/utilcode.aar" "$target/classes"
unpack "$target/aars/monitor.aar" "$target/monitor-classes"
config() { # $1 = folder name, $2 = resource package
    mkdir -p "$target/robolectric/$1/com/android/tools"
    cat > "$target/robolectric/$1/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$2
android_merged_assets=$base/src/main/assets
android_custom_package=com.calrovel.game.sdk
CONF
}
config main "$target/resources.ap_"
game() { # $1 = name, $2 = the game's own assets, packaged beside the SDK's
    mkdir -p "$target/$1-assets"
    cp -r "$base/src/main/assets/." "$2/." "$target/$1-assets/"
    aapt package -f --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
        -A "$target/$1-assets" -I "$framework" -F "$target/$1-resources.ap_"
    config "$1" "$target/$1-resources.ap_"
}
# a game that bundles the HuanJuYou channel and its GuoPan plug-in
game channel "$base/src/test/channel-assets"
# a game that keeps one key entry per channel, read by ChannelUtil
game channel-list "$base/src/test/channel-list-assets"
