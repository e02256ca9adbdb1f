#!/usr/bin/env bash
# Unpacks every AAR in folder $1 into $2/<artifact>/ (classes.jar, res, AndroidManifest.xml).
set -e
for aar in "$1"/*.aar; do
    name=$(basename "$aar" .aar)
    mkdir -p "$2/$name"
    (cd "$2/$name" && jar xf "$aar")
done
