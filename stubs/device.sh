#!/bin/bash
# Starts the Signal-99 panel stand-in (stubs/S99Device.java, not the device) on one end of a socat
# pseudo-terminal pair and prints the other end: the port name for cfg99 (port= in cfg99.properties).
# Lines "event CODE P1 P2" typed here are sent by the stand-in as panel events.
dir=$(mktemp -d)
socat pty,raw,echo=0,link="$dir/panel" pty,raw,echo=0,link="$dir/cfg99" &
sp=$!
trap 'kill $sp 2>/dev/null; rm -rf "$dir"' EXIT
while [ ! -e "$dir/panel" ] || [ ! -e "$dir/cfg99" ]; do sleep 0.1; done
readlink "$dir/cfg99"
java "$(dirname "$0")/S99Device.java" "$(readlink "$dir/panel")"
