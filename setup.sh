#!/usr/bin/env bash
# Installs what the build and the tests need here (aapt, the framework resources, MariaDB) and the database.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq
    apt-get install -y -qq aapt android-framework-res
fi
bash db/setup.sh "$@"
