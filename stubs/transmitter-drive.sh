#!/usr/bin/env bash
# Stand-in for connecting a transmitter (a device whose drive the computer mounts) and for
# pulling it out again: `up` mounts a small tmpfs at /media/<name> holding the content of
# stubs/transmitter (Config, Devices, Model, Audio), `down` unmounts it. The program's
# TransmitterScan looks for such a volume under /media. Needs root (mount).
#   stubs/transmitter-drive.sh up|down [name]      (name defaults to JETI)
set -euo pipefail
dir=/media/${2:-JETI}
case "${1:-}" in
up)
    mkdir -p "$dir"
    mount -t tmpfs -o size=16m transmitter "$dir"
    cp -r "$(dirname "$0")/transmitter/." "$dir"
    ;;
down)
    umount "$dir"
    rmdir "$dir"
    ;;
*)
    echo "usage: $0 up|down [name]" >&2
    exit 2
    ;;
esac
