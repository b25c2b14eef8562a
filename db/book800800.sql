-- book800800: tables and seed rows for the app's JDBC SQL (MariaDB, utf8mb4); safe to load again.
CREATE TABLE IF NOT EXISTS bao_customer (
  id VARCHAR(32) NOT NULL PRIMARY KEY, customerID VARCHAR(32) DEFAULT NULL, password VARCHAR(64) DEFAULT '',
  name VARCHAR(255) DEFAULT '', phonenumber VARCHAR(32) DEFAULT '', authornickname VARCHAR(255) DEFAULT '',
  authorRealName VARCHAR(255) DEFAULT '', authorsexual VARCHAR(16) DEFAULT '', authorxueli VARCHAR(64) DEFAULT '',
  authordescribe TEXT DEFAULT '', authorzhifubaoID VARCHAR(255) DEFAULT '', authorNumberID VARCHAR(64) DEFAULT '',
  telephone VARCHAR(64) DEFAULT '', isNumber VARCHAR(16) DEFAULT '0', numberChannel VARCHAR(32) DEFAULT '',
  HelpPhone VARCHAR(32) DEFAULT '', createDatetime VARCHAR(32) DEFAULT '',
  left_FocusClicktime VARCHAR(16) NOT NULL DEFAULT '0', left_SelfClicktime VARCHAR(16) NOT NULL DEFAULT '0',
  left_Clicktime VARCHAR(16) NOT NULL DEFAULT '0', bookmoney VARCHAR(32) NOT NULL DEFAULT '0',
  score VARCHAR(32) NOT NULL DEFAULT '0', assign_datetime VARCHAR(32) DEFAULT ''
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS bao_pointsrecord (
  id VARCHAR(32) NOT NULL PRIMARY KEY, customerID VARCHAR(32) DEFAULT '', point VARCHAR(32) DEFAULT '0',
  content VARCHAR(255) DEFAULT '', status VARCHAR(16) DEFAULT '', createDatetime VARCHAR(32) DEFAULT '',
  type VARCHAR(16) DEFAULT '', createDatetimeShow VARCHAR(64) DEFAULT ''
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS bao_readingrecord (
  id VARCHAR(32) NOT NULL PRIMARY KEY, bookID VARCHAR(32) DEFAULT '', customerID VARCHAR(32) DEFAULT '',
  bookSections VARCHAR(255) DEFAULT '', bookPersent VARCHAR(32) DEFAULT '', createdatetime VARCHAR(32) DEFAULT '',
  createdatetimeShow VARCHAR(64) DEFAULT ''
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS bao_book (
  bookID VARCHAR(32) NOT NULL PRIMARY KEY, name VARCHAR(255) DEFAULT '', bookInformation TEXT DEFAULT '',
  bookInformation2 TEXT DEFAULT '', type1 VARCHAR(255) DEFAULT '', type2 VARCHAR(255) DEFAULT '',
  status1 VARCHAR(16) DEFAULT '0', status2 VARCHAR(16) DEFAULT '1', createdatetime VARCHAR(32) DEFAULT '',
  editdatetime VARCHAR(32) DEFAULT '', recommend_datetime VARCHAR(32) DEFAULT '', writerID VARCHAR(32) DEFAULT '',
  writerRealID VARCHAR(255) DEFAULT '', image MEDIUMTEXT DEFAULT NULL,
  clickNum INT NOT NULL DEFAULT 0, wordNum VARCHAR(32) NOT NULL DEFAULT '0'
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
-- databases made before clickNum was a number column get it here too
ALTER TABLE bao_book MODIFY clickNum INT NOT NULL DEFAULT 0;
CREATE TABLE IF NOT EXISTS bao_booksections (
  id VARCHAR(32) NOT NULL PRIMARY KEY, bookID VARCHAR(32) DEFAULT '', sectionsName VARCHAR(255) DEFAULT '',
  status VARCHAR(16) DEFAULT '0', wordNum VARCHAR(32) NOT NULL DEFAULT '0', wordContent MEDIUMTEXT DEFAULT NULL,
  createdatetime VARCHAR(32) DEFAULT '', editdatetime VARCHAR(32) DEFAULT '', writerID VARCHAR(32) DEFAULT ''
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS bao_basemessage (
  id VARCHAR(32) NOT NULL PRIMARY KEY, subjectContent VARCHAR(500) DEFAULT '', subjectContentlong MEDIUMTEXT DEFAULT NULL,
  subjectAddr VARCHAR(500) DEFAULT '', readnumber VARCHAR(32) NOT NULL DEFAULT '0', createDatetime VARCHAR(32) DEFAULT ''
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS bao_jiangpin (
  prize1_name VARCHAR(64) DEFAULT '', prize1_points VARCHAR(32) NOT NULL DEFAULT '0',
  prize2_name VARCHAR(64) DEFAULT '', prize2_points VARCHAR(32) NOT NULL DEFAULT '0',
  prize3_name VARCHAR(64) DEFAULT '', prize3_points VARCHAR(32) NOT NULL DEFAULT '0',
  prize4_name VARCHAR(64) DEFAULT '', prize4_points VARCHAR(32) NOT NULL DEFAULT '0',
  prize5_name VARCHAR(64) DEFAULT '', prize5_points VARCHAR(32) NOT NULL DEFAULT '0',
  prize6_name VARCHAR(64) DEFAULT '', prize6_points VARCHAR(32) NOT NULL DEFAULT '0',
  prize7_name VARCHAR(64) DEFAULT '', prize7_points VARCHAR(32) NOT NULL DEFAULT '0',
  prize8_name VARCHAR(64) DEFAULT '', prize8_points VARCHAR(32) NOT NULL DEFAULT '0',
  id VARCHAR(32) NOT NULL PRIMARY KEY, createDatetime VARCHAR(32) DEFAULT '', tips TEXT DEFAULT ''
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS bao_system (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  reserved1 VARCHAR(64) DEFAULT '', reserved2 VARCHAR(64) DEFAULT '', reserved3 VARCHAR(64) DEFAULT '',
  reserved4 VARCHAR(64) DEFAULT '', reserved5 VARCHAR(64) DEFAULT '', reserved6 VARCHAR(64) DEFAULT '',
  reserved7 VARCHAR(64) DEFAULT '', reserved8 VARCHAR(64) DEFAULT '', reserved9 VARCHAR(64) DEFAULT '',
  reserved10 VARCHAR(64) DEFAULT '', reserved11 VARCHAR(64) DEFAULT '', reserved12 VARCHAR(64) DEFAULT '',
  vip_month_points VARCHAR(32) NOT NULL DEFAULT '0', vip_month_price VARCHAR(32) NOT NULL DEFAULT '0',
  vip_month_permonth VARCHAR(32) NOT NULL DEFAULT '0',
  vip_quarter_points VARCHAR(32) NOT NULL DEFAULT '0', vip_quarter_price VARCHAR(32) NOT NULL DEFAULT '0',
  vip_quarter_permonth VARCHAR(32) NOT NULL DEFAULT '0',
  vip_halfyear_points VARCHAR(32) NOT NULL DEFAULT '0', vip_halfyear_price VARCHAR(32) NOT NULL DEFAULT '0',
  vip_halfyear_permonth VARCHAR(32) NOT NULL DEFAULT '0',
  vip_year_points VARCHAR(32) NOT NULL DEFAULT '0', vip_year_price VARCHAR(32) NOT NULL DEFAULT '0',
  vip_year_permonth VARCHAR(32) NOT NULL DEFAULT '0',
  reserved13 VARCHAR(64) DEFAULT '', reserved14 VARCHAR(64) DEFAULT '', reserved15 VARCHAR(64) DEFAULT '',
  reserved16 VARCHAR(64) DEFAULT '', reserved17 VARCHAR(64) DEFAULT '',
  reward1_price VARCHAR(32) NOT NULL DEFAULT '0', reward1_points VARCHAR(32) NOT NULL DEFAULT '0',
  reward2_price VARCHAR(32) NOT NULL DEFAULT '0', reward2_points VARCHAR(32) NOT NULL DEFAULT '0',
  reward3_price VARCHAR(32) NOT NULL DEFAULT '0', reward3_points VARCHAR(32) NOT NULL DEFAULT '0',
  reward4_price VARCHAR(32) NOT NULL DEFAULT '0', reward4_points VARCHAR(32) NOT NULL DEFAULT '0',
  reward_points_only VARCHAR(32) NOT NULL DEFAULT '0', reward_author_percent VARCHAR(32) NOT NULL DEFAULT '0'
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS bao_customerlinkfocus (
  id VARCHAR(32) NOT NULL PRIMARY KEY, customerID VARCHAR(32) DEFAULT '', focusID VARCHAR(32) DEFAULT '',
  name VARCHAR(255) DEFAULT '', createDatetime VARCHAR(32) DEFAULT '', status VARCHAR(16) DEFAULT '0',
  createDatetime_show VARCHAR(64) DEFAULT ''
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS bao_suggestion (
  id VARCHAR(32) NOT NULL PRIMARY KEY, customerID VARCHAR(32) DEFAULT '', subject TEXT DEFAULT '',
  createDatetime VARCHAR(32) DEFAULT '', isRead VARCHAR(16) DEFAULT '0', isBookID VARCHAR(32) DEFAULT ''
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS test_one (
  id VARCHAR(32) NOT NULL PRIMARY KEY, name VARCHAR(255) DEFAULT ''
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
INSERT IGNORE INTO bao_system (id, vip_month_points, vip_month_price, vip_month_permonth,
  vip_quarter_points, vip_quarter_price, vip_quarter_permonth, vip_halfyear_points, vip_halfyear_price, vip_halfyear_permonth,
  vip_year_points, vip_year_price, vip_year_permonth, reward1_price, reward1_points, reward2_price, reward2_points,
  reward3_price, reward3_points, reward4_price, reward4_points, reward_points_only, reward_author_percent)
  VALUES ('1', '300000', '30', '30', '900000', '78', '26', '1800000', '150', '25', '3600000', '288', '24',
  '6', '60000', '18', '200000', '30', '350000', '68', '800000', '10000', '70');
INSERT IGNORE INTO bao_jiangpin (prize1_name, prize1_points, prize2_name, prize2_points, prize3_name, prize3_points,
  prize4_name, prize4_points, prize5_name, prize5_points, prize6_name, prize6_points, prize7_name, prize7_points,
  prize8_name, prize8_points, id, createDatetime, tips)
  VALUES ('1000金币', '1000', '2000金币', '2000', '5000金币', '5000', '1万金币', '10000', '2万金币', '20000',
  '5万金币', '50000', '10万金币', '100000', '幸运大奖', '200000', '1', '20201010101010',
  '每天签到赠送金币；每次抽奖用掉一次抽奖机会，抽中的金币直接存入账户。');
INSERT IGNORE INTO bao_basemessage (id, subjectContent, subjectContentlong, subjectAddr, readnumber, createDatetime)
  VALUES ('202010101010108882', '帮助中心', '', 'http://127.0.0.1/help.html', '0', '20201010101010');
