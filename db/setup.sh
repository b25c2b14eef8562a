#!/bin/bash
# 本地 MariaDB：安装、启动、建 root@127.0.0.1 账号并导入表结构。可重复执行。用法: bash db/setup.sh [数据库名]
set -euo pipefail
DB="${1:-book800800}"
DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
PASS='YOUR_DB_PASSWORD'   # OperateSQLUnite 中的密码

if ! command -v mysqld >/dev/null 2>&1 && [ ! -x /usr/sbin/mysqld ]; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
mkdir -p /run/mysqld
chown mysql:mysql /run/mysqld
[ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql >/dev/null

if ! mysqladmin ping >/dev/null 2>&1; then
  mysqld_safe --user=mysql --skip-name-resolve >/dev/null 2>&1 &
  for _ in $(seq 60); do
    mysqladmin ping >/dev/null 2>&1 && break
    sleep 1
  done
  mysqladmin ping >/dev/null 2>&1 || { echo "MariaDB did not start" >&2; exit 1; }
fi

mysql -uroot <<SQL
CREATE USER IF NOT EXISTS 'root'@'127.0.0.1' IDENTIFIED BY '$PASS';
ALTER USER 'root'@'127.0.0.1' IDENTIFIED VIA mysql_native_password USING PASSWORD('$PASS');
GRANT ALL ON *.* TO 'root'@'127.0.0.1' WITH GRANT OPTION;
CREATE DATABASE IF NOT EXISTS \`$DB\` CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
SQL
mysql -uroot "$DB" < "$DIR/book800800.sql"
echo "database $DB ready"
