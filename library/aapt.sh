#!/usr/bin/env bash
# Links the library's manifest and res folders with the unpacked AARs' res against Debian's
# framework-res (API 29). Writes R.java for the library and each AAR package into $3/r and the
# resource apk that Robolectric loads into $3/resources.ap_.
# Usage: aapt.sh AAR_FOLDER MANIFEST OUT [RES_FOLDER...]
set -e
aars=$1 manifest=$2 out=$3
shift 3
args=()
packages=()
for res in "$@"; do
    if [ -d "$res" ]; then args+=(-S "$res"); fi
done
for aar in "$aars"/*/; do
    if [ -d "$aar/res" ]; then
        # aapt2's short <id name=".."/> form is unknown to aapt: write it as an item
        sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' "$aar"/res/values*/*.xml
        args+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p "$out/r"
aapt package -f -m --auto-add-overlay -M "$manifest" "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$out/r" -F "$out/resources.ap_"
