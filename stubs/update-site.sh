#!/usr/bin/env bash
# Stand-in for the update site (a server): serves Update.jsn ({"Version": ..., "Updater":
# "FXUpdater.zip"}) and FXUpdater.zip, holding the stand-in updater FXUpdater.jar built from
# stubs/updater/FXUpdater.java, at http://127.0.0.1:<port>/ until stopped. Point the program's
# update setting (preferences node JetiModeler, key UPDATEURL) at that address.
#   stubs/update-site.sh [version] [port]   (defaults: 9.9.7, newer than the program's 9.9.6; 8000)
set -euo pipefail
version=${1:-9.9.7}
port=${2:-8000}
site=$(mktemp -d)
trap 'rm -rf "$site"' EXIT
javac -d "$site/classes" "$(dirname "$0")/updater/FXUpdater.java"
jar --create --file "$site/FXUpdater.jar" --main-class FXUpdater -C "$site/classes" .
jar --create --no-manifest --file "$site/FXUpdater.zip" -C "$site" FXUpdater.jar
rm -r "$site/classes" "$site/FXUpdater.jar"
printf '{"Version": "%s", "Updater": "FXUpdater.zip"}\n' "$version" > "$site/Update.jsn"
python3 -m http.server "$port" --bind 127.0.0.1 --directory "$site" &
trap 'kill $!; rm -rf "$site"' EXIT
trap 'exit' INT TERM
wait
