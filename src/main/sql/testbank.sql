-- The test bank database: schema and seed data. Load it with
--   mariadb -uroot < src/main/sql/testbank.sql
-- It drops and recreates the database testbank and grants the user testbank.

DROP DATABASE IF EXISTS testbank;
CREATE DATABASE testbank DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'testbank'@'localhost' IDENTIFIED BY 'DB_PASSWORD';
CREATE USER IF NOT EXISTS 'testbank'@'127.0.0.1' IDENTIFIED BY 'DB_PASSWORD';
GRANT ALL PRIVILEGES ON testbank.* TO 'testbank'@'localhost';
GRANT ALL PRIVILEGES ON testbank.* TO 'testbank'@'127.0.0.1';
USE testbank;

CREATE TABLE workflow_status_tbl (
  ID INT NOT NULL PRIMARY KEY,
  NAME VARCHAR(50)
);

CREATE TABLE user_group_tbl (
  ID INT NOT NULL PRIMARY KEY,
  NAME VARCHAR(50)
);

CREATE TABLE user_tbl (
  ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  EMAIL VARCHAR(100),
  PASSWORD VARCHAR(64),
  FIRST_NAME VARCHAR(50),
  LAST_NAME VARCHAR(50),
  DATE_CREATED DATETIME,
  DATE_UPDATED DATETIME,
  DATE_EXPIRATION DATETIME,
  CANDIDATE_LEVEL INT DEFAULT 0,
  CAN_ADD_CONTENT_YN TINYINT(1) DEFAULT 0
);

CREATE TABLE user_user_group_tbl (
  USER_ID INT NOT NULL,
  USER_GROUP_ID INT NOT NULL,
  PRIMARY KEY (USER_ID, USER_GROUP_ID)
);

CREATE TABLE aimr_study_session_tbl (
  ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  AIMR_NUMBER INT DEFAULT 0,
  AIMR_NAME VARCHAR(255),
  APPLICATION_NAME VARCHAR(255),
  LEVEL INT DEFAULT 0,
  CURRENT_YN TINYINT(1) DEFAULT 0
);

CREATE TABLE aimr_reading_tbl (
  ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  AIMR_NUMBER VARCHAR(20),
  AIMR_NAME VARCHAR(255),
  APPLICATION_NAME VARCHAR(255),
  AIMR_STUDY_SESSION_ID INT,
  CURRENT_YN TINYINT(1) DEFAULT 0,
  NEEDS_QUESTIONS_YN TINYINT(1) DEFAULT 0
);

CREATE TABLE primary_text_tbl (
  ID INT NOT NULL PRIMARY KEY,
  NAME VARCHAR(255)
);

-- A rating's id is the score that the user report averages.
CREATE TABLE quality_rating_tbl (
  ID INT NOT NULL PRIMARY KEY,
  NAME VARCHAR(50)
);

CREATE TABLE case_tbl (
  ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  TEXT TEXT,
  DESCRIPTION TEXT,
  COMMENTS TEXT,
  DATE_CREATED DATETIME,
  DATE_UPDATED DATETIME,
  ORIG_EDITOR_ID INT,
  LAST_EDITOR_ID INT
);

CREATE TABLE equation_tbl (
  ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  FILE_NAME VARCHAR(255),
  FILE_LOCATION VARCHAR(255),
  ALT_TAG VARCHAR(255),
  DESCRIPTION TEXT,
  MATH_ML TEXT,
  COMMENTS TEXT,
  DATE_CREATED DATETIME,
  DATE_UPDATED DATETIME,
  ORIG_EDITOR_ID INT,
  LAST_EDITOR_ID INT
);

CREATE TABLE item_set_tbl (
  ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE question_tbl (
  ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  TEXT TEXT,
  ANSWER1 TEXT,
  ANSWER2 TEXT,
  ANSWER3 TEXT,
  ANSWER4 TEXT,
  ANSWER5 TEXT,
  ANSWER6 TEXT,
  ANSWER7 TEXT,
  ANSWER8 TEXT,
  RATIONALE TEXT,
  COMMENTS TEXT,
  CHAPTER_PAGE VARCHAR(100),
  ANSWER_TIME INT DEFAULT 0,
  PRIMARY_TEXT_ID INT DEFAULT 0,
  QUESTION_TYPE_ID INT DEFAULT 1,
  INITIAL_QUALITY_RATING_ID INT DEFAULT 0,
  CASE_ID INT,
  MID_TERM_YN TINYINT(1) DEFAULT 0,
  CODERED_YN TINYINT(1) DEFAULT 0,
  BOOK_OF_QUESTIONS_YN TINYINT(1) DEFAULT 0,
  SAMPLE_EXAM_A_YN TINYINT(1) DEFAULT 0,
  SAMPLE_EXAM_B_YN TINYINT(1) DEFAULT 0,
  LIFA_EXAM_1_YN TINYINT(1) DEFAULT 0,
  LIFA_EXAM_2_YN TINYINT(1) DEFAULT 0,
  LIFA_EXAM_3_YN TINYINT(1) DEFAULT 0,
  ITEM_SET_ID INT DEFAULT 0,
  ITEM_SET_POSITION INT DEFAULT 0,
  DATE_CREATED DATETIME,
  DATE_UPDATED DATETIME,
  DATE_ASSIGNED DATETIME,
  ORIG_EDITOR_ID INT,
  LAST_EDITOR_ID INT,
  WORKFLOW_EDITOR_ID INT,
  WORKFLOW_STATUS_ID INT,
  LEVEL_1_AIMR_READING_ID INT,
  LEVEL_2_AIMR_READING_ID INT,
  LEVEL_3_AIMR_READING_ID INT,
  PAID_YN TINYINT(1) DEFAULT 0,
  PAID_DATETIME DATETIME
);

CREATE TABLE term_tbl (
  ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  TEXT TEXT,
  DEFINITION TEXT,
  COMMENTS TEXT,
  DATE_CREATED DATETIME,
  DATE_UPDATED DATETIME,
  DATE_ASSIGNED DATETIME,
  ORIG_EDITOR_ID INT,
  LAST_EDITOR_ID INT,
  WORKFLOW_EDITOR_ID INT,
  WORKFLOW_STATUS_ID INT,
  LEVEL_1_AIMR_READING_ID INT,
  LEVEL_2_AIMR_READING_ID INT,
  LEVEL_3_AIMR_READING_ID INT
);

CREATE TABLE question_equation_tbl (
  QUESTION_ID INT NOT NULL,
  EQUATION_ID INT NOT NULL,
  PRIMARY KEY (QUESTION_ID, EQUATION_ID)
);

CREATE TABLE term_equation_tbl (
  TERM_ID INT NOT NULL,
  EQUATION_ID INT NOT NULL,
  PRIMARY KEY (TERM_ID, EQUATION_ID)
);

CREATE TABLE case_equation_tbl (
  CASE_ID INT NOT NULL,
  EQUATION_ID INT NOT NULL,
  PRIMARY KEY (CASE_ID, EQUATION_ID)
);

-- TYPE 0 is the term of the day, 1 to 3 the question of the day of that level.
CREATE TABLE tips_of_the_day_tbl (
  DATE DATE NOT NULL,
  TYPE INT NOT NULL,
  ID INT NOT NULL,
  PRIMARY KEY (DATE, TYPE)
);

INSERT INTO workflow_status_tbl (ID, NAME) VALUES
  (1, 'Launched'), (2, 'Archived'), (3, 'Deleted'), (4, 'New'),
  (5, 'Content review'), (6, 'Format review'), (7, 'Final review');

INSERT INTO user_group_tbl (ID, NAME) VALUES
  (1, 'Editor-in-Chief'), (2, 'System admin'), (3, 'Author');

-- Passwords, stored as MD5 hex: chief@example.com chiefpass, admin@example.com adminpass,
-- author@example.com authorpass.
INSERT INTO user_tbl (ID, EMAIL, PASSWORD, FIRST_NAME, LAST_NAME, DATE_CREATED, DATE_UPDATED, DATE_EXPIRATION, CANDIDATE_LEVEL, CAN_ADD_CONTENT_YN) VALUES
  (1, 'chief@example.com', 'fdebf4c2f67fd00adb6d0f1e5259fb1b', 'Carla', 'Chief', NOW(), NOW(), '2030-12-31', 1, 1),
  (2, 'admin@example.com', '25e4ee4e9229397b6b17776bfceaf8e7', 'Adam', 'Admin', NOW(), NOW(), '2030-12-31', 1, 0),
  (3, 'author@example.com', '95ba7d03bafd36eead5ecf0b80b683ab', 'Anna', 'Author', NOW(), NOW(), '2030-12-31', 1, 1);

INSERT INTO user_user_group_tbl (USER_ID, USER_GROUP_ID) VALUES (1, 1), (2, 2), (3, 3);

INSERT INTO primary_text_tbl (ID, NAME) VALUES
  (1, 'Corporate Finance'), (2, 'Quantitative Methods'), (3, 'Financial Reporting');

INSERT INTO quality_rating_tbl (ID, NAME) VALUES
  (1, 'Poor'), (2, 'Fair'), (3, 'Good'), (4, 'Very good'), (5, 'Excellent');

-- The study sessions whose ids Distributor lists for each level, one current reading each.
INSERT INTO aimr_study_session_tbl (ID, AIMR_NUMBER, AIMR_NAME, APPLICATION_NAME, LEVEL, CURRENT_YN) VALUES
  (1, 1, 'Level 1 study session 1', 'L1SS1', 1, 1),
  (2, 2, 'Level 1 study session 2', 'L1SS2', 1, 1),
  (3, 3, 'Level 1 study session 3', 'L1SS3', 1, 1),
  (4, 4, 'Level 1 study session 4', 'L1SS4', 1, 1),
  (5, 5, 'Level 1 study session 5', 'L1SS5', 1, 1),
  (6, 6, 'Level 1 study session 6', 'L1SS6', 1, 1),
  (7, 7, 'Level 1 study session 7', 'L1SS7', 1, 1),
  (8, 8, 'Level 1 study session 8', 'L1SS8', 1, 1),
  (9, 9, 'Level 1 study session 9', 'L1SS9', 1, 1),
  (10, 10, 'Level 1 study session 10', 'L1SS10', 1, 1),
  (11, 11, 'Level 1 study session 11', 'L1SS11', 1, 1),
  (12, 12, 'Level 1 study session 12', 'L1SS12', 1, 1),
  (13, 13, 'Level 1 study session 13', 'L1SS13', 1, 1),
  (14, 14, 'Level 1 study session 14', 'L1SS14', 1, 1),
  (15, 15, 'Level 1 study session 15', 'L1SS15', 1, 1),
  (62, 16, 'Level 1 study session 16', 'L1SS16', 1, 1),
  (63, 17, 'Level 1 study session 17', 'L1SS17', 1, 1),
  (18, 18, 'Level 1 study session 18', 'L1SS18', 1, 1),
  (19, 1, 'Level 2 study session 1', 'L2SS1', 2, 1),
  (20, 2, 'Level 2 study session 2', 'L2SS2', 2, 1),
  (21, 3, 'Level 2 study session 3', 'L2SS3', 2, 1),
  (22, 4, 'Level 2 study session 4', 'L2SS4', 2, 1),
  (23, 5, 'Level 2 study session 5', 'L2SS5', 2, 1),
  (24, 6, 'Level 2 study session 6', 'L2SS6', 2, 1),
  (25, 7, 'Level 2 study session 7', 'L2SS7', 2, 1),
  (56, 8, 'Level 2 study session 8', 'L2SS8', 2, 1),
  (57, 9, 'Level 2 study session 9', 'L2SS9', 2, 1),
  (61, 10, 'Level 2 study session 10', 'L2SS10', 2, 1),
  (58, 11, 'Level 2 study session 11', 'L2SS11', 2, 1),
  (28, 12, 'Level 2 study session 12', 'L2SS12', 2, 1),
  (31, 13, 'Level 2 study session 13', 'L2SS13', 2, 1),
  (33, 14, 'Level 2 study session 14', 'L2SS14', 2, 1),
  (34, 15, 'Level 2 study session 15', 'L2SS15', 2, 1),
  (59, 16, 'Level 2 study session 16', 'L2SS16', 2, 1),
  (60, 17, 'Level 2 study session 17', 'L2SS17', 2, 1),
  (38, 18, 'Level 2 study session 18', 'L2SS18', 2, 1),
  (39, 1, 'Level 3 study session 1', 'L3SS1', 3, 1),
  (40, 2, 'Level 3 study session 2', 'L3SS2', 3, 1),
  (41, 3, 'Level 3 study session 3', 'L3SS3', 3, 1),
  (42, 4, 'Level 3 study session 4', 'L3SS4', 3, 1),
  (43, 5, 'Level 3 study session 5', 'L3SS5', 3, 1),
  (44, 6, 'Level 3 study session 6', 'L3SS6', 3, 1),
  (45, 7, 'Level 3 study session 7', 'L3SS7', 3, 1),
  (46, 8, 'Level 3 study session 8', 'L3SS8', 3, 1),
  (47, 9, 'Level 3 study session 9', 'L3SS9', 3, 1),
  (48, 10, 'Level 3 study session 10', 'L3SS10', 3, 1),
  (49, 11, 'Level 3 study session 11', 'L3SS11', 3, 1),
  (50, 12, 'Level 3 study session 12', 'L3SS12', 3, 1),
  (51, 13, 'Level 3 study session 13', 'L3SS13', 3, 1),
  (52, 14, 'Level 3 study session 14', 'L3SS14', 3, 1),
  (53, 15, 'Level 3 study session 15', 'L3SS15', 3, 1),
  (54, 16, 'Level 3 study session 16', 'L3SS16', 3, 1),
  (55, 17, 'Level 3 study session 17', 'L3SS17', 3, 1),
  (64, 18, 'Level 3 study session 18', 'L3SS18', 3, 1);

INSERT INTO aimr_reading_tbl (ID, AIMR_NUMBER, AIMR_NAME, APPLICATION_NAME, AIMR_STUDY_SESSION_ID, CURRENT_YN, NEEDS_QUESTIONS_YN)
  SELECT ID, '1', CONCAT('Reading of ', AIMR_NAME), CONCAT(APPLICATION_NAME, 'R1'), ID, 1, ID IN (1, 19, 39)
  FROM aimr_study_session_tbl;

-- Three launched multiple-choice questions on each reading, at the reading's level.
INSERT INTO question_tbl (TEXT, ANSWER1, ANSWER2, ANSWER3, RATIONALE, QUESTION_TYPE_ID, PRIMARY_TEXT_ID,
    INITIAL_QUALITY_RATING_ID, DATE_CREATED, DATE_UPDATED, ORIG_EDITOR_ID, LAST_EDITOR_ID,
    WORKFLOW_STATUS_ID, LEVEL_1_AIMR_READING_ID, LEVEL_2_AIMR_READING_ID, LEVEL_3_AIMR_READING_ID)
  SELECT CONCAT('Question ', n.N, ' on ', r.AIMR_NAME), 'The right answer', 'A wrong answer', 'Another wrong answer',
    'Because the reading says so.', 1, 1 + r.ID % 3, 3 + n.N % 3, NOW(), NOW(), IF(n.N = 2, 1, 3), IF(n.N = 2, 1, 3), 1,
    IF(s.LEVEL = 1, r.ID, NULL), IF(s.LEVEL = 2, r.ID, NULL), IF(s.LEVEL = 3, r.ID, NULL)
  FROM aimr_reading_tbl r
  JOIN aimr_study_session_tbl s ON s.ID = r.AIMR_STUDY_SESSION_ID
  JOIN (SELECT 1 AS N UNION SELECT 2 UNION SELECT 3) n
  ORDER BY r.ID, n.N;

-- Work in progress assigned to the author and to the editor-in-chief.
INSERT INTO question_tbl (TEXT, ANSWER1, ANSWER2, RATIONALE, QUESTION_TYPE_ID, DATE_CREATED, DATE_UPDATED,
    DATE_ASSIGNED, ORIG_EDITOR_ID, LAST_EDITOR_ID, WORKFLOW_EDITOR_ID, WORKFLOW_STATUS_ID, LEVEL_1_AIMR_READING_ID) VALUES
  ('Draft question on the time value of money', 'Present value', 'Future value', 'Discounting.', 1, NOW(), NOW(), NOW(), 3, 3, 3, 4, 1),
  ('Essay: explain the duration of a bond', NULL, NULL, 'Duration measures rate sensitivity.', 2, NOW(), NOW(), NOW(), 3, 3, 3, 5, 2),
  ('Question in final review on ratios', 'Current ratio', 'Quick ratio', 'Liquidity.', 1, NOW(), NOW(), NOW(), 3, 1, 1, 7, 3);

INSERT INTO case_tbl (ID, TEXT, DESCRIPTION, COMMENTS, DATE_CREATED, DATE_UPDATED, ORIG_EDITOR_ID, LAST_EDITOR_ID) VALUES
  (1, 'Acme Corp plans a new factory financed by debt.', 'Capital budgeting case', NULL, NOW(), NOW(), 1, 1),
  (2, 'A pension fund rebalances its bond portfolio.', 'Fixed income case', NULL, NOW(), NOW(), 3, 3);

INSERT INTO equation_tbl (ID, FILE_NAME, FILE_LOCATION, ALT_TAG, DESCRIPTION, MATH_ML, COMMENTS, DATE_CREATED, DATE_UPDATED,
    ORIG_EDITOR_ID, LAST_EDITOR_ID) VALUES
  (1, 'present_value.gif', '/images/equations/present_value.gif', 'PV = FV / (1 + r)^n', 'Present value',
    '<math><mi>PV</mi></math>', NULL, NOW(), NOW(), 1, 1);

INSERT INTO term_tbl (TEXT, DEFINITION, DATE_CREATED, DATE_UPDATED, DATE_ASSIGNED, ORIG_EDITOR_ID, LAST_EDITOR_ID,
    WORKFLOW_EDITOR_ID, WORKFLOW_STATUS_ID, LEVEL_1_AIMR_READING_ID) VALUES
  ('Present value', 'The current worth of a future sum of money.', NOW(), NOW(), NULL, 1, 1, NULL, 1, 1),
  ('Duration', 'The sensitivity of a bond price to interest rates.', NOW(), NOW(), NULL, 3, 3, NULL, 1, 2),
  ('Liquidity', 'How quickly an asset turns into cash.', NOW(), NOW(), NOW(), 3, 3, 3, 4, 3);

-- An item set of six launched questions, not paid yet.
INSERT INTO item_set_tbl (ID) VALUES (1);
UPDATE question_tbl SET ITEM_SET_ID = 1, ITEM_SET_POSITION = ID, CASE_ID = 1 WHERE ID <= 6;
INSERT INTO question_equation_tbl (QUESTION_ID, EQUATION_ID) VALUES (1, 1);
