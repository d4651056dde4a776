#!/usr/bin/env bash
# Part of the small working replacement for the Fensalor application server: lays out a Fensalor
# home with one domain for it, from the jar that the build made.
# usage: sample-home.sh HOME [DOMAIN [PORT [ADMIN_PASSWORD]]]
set -e
here=$(cd "$(dirname "$0")" && pwd)
home=$1 domain=${2:-domain1} port=${3:-4848} password=${4:-adminadmin}
[ -n "$home" ] || { echo "usage: $0 HOME [DOMAIN [PORT [ADMIN_PASSWORD]]]" >&2; exit 2; }
mkdir -p "$home/lib" "$home/domains/$domain/bin" "$home/domains/$domain/applications" "$home/domains/$domain/config"
cp "$here/target/fensalor-server.jar" "$home/lib/"
printf 'port=%s\nadmin.password=%s\n' "$port" "$password" > "$home/domains/$domain/config/domain.properties"
echo "Fensalor home $home: domain $domain on port $port, admin password $password"
