#!/usr/bin/env bash
# Sets up what the chat bot needs (MariaDB, Debian's wordnet-base, the databases and their user
# from the settings files), then runs the tests (`test`) or starts the bot (`start`).
set -euo pipefail
cd "$(dirname "$0")"

if ! command -v mariadbd >/dev/null || [ ! -f /usr/share/wordnet/index.noun ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server wordnet-base
fi
mariadb-admin ping --silent >/dev/null 2>&1 || service mariadb start

for settings in src/main/resources/database.properties src/test/resources/database.properties; do
    setting() { sed -n "s/^$1=//p" "$settings"; }
    database=$(setting url | sed -E 's#^.*/([^/?]+)([?].*)?$#\1#')
    mariadb -e "CREATE DATABASE IF NOT EXISTS \`$database\` DEFAULT CHARACTER SET utf8mb4;
        CREATE USER IF NOT EXISTS '$(setting user)'@'localhost' IDENTIFIED BY '$(setting password)';
        GRANT ALL ON \`$database\`.* TO '$(setting user)'@'localhost';"
done

case "${1:-}" in
    test) mvn -B test ;;
    start) MAVEN_OPTS="-Xmx8g" mvn -q -B compile exec:java ;;
    *) echo "usage: bash chatbot.sh test|start" >&2; exit 2 ;;
esac
