-- Tables that the jobs and Settings use, with the columns that they read and write.
CREATE TABLE IF NOT EXISTS TOVARY (
    xx VARCHAR2(20) PRIMARY KEY,
    nazov VARCHAR2(100),
    druh VARCHAR2(10),
    znacka VARCHAR2(40),
    x_znacka1 VARCHAR2(40),
    x_znacka2 VARCHAR2(40),
    povsort VARCHAR2(10),
    klasifikacia VARCHAR2(10),
    pozn VARCHAR2(200),
    balenie NUMBER(10),
    paleta NUMBER(10),
    x_pn VARCHAR2(40),
    mj VARCHAR2(10),
    jhm NUMBER,
    vyrobca VARCHAR2(100),
    x_stockm VARCHAR2(1),
    neaktivna VARCHAR2(1),
    dodavatel VARCHAR2(20),
    part_no VARCHAR2(40)
);
CREATE TABLE IF NOT EXISTS SKMINSTAV (
    kod VARCHAR2(20),
    sklad VARCHAR2(10),
    objbal VARCHAR2(1)
);
CREATE TABLE IF NOT EXISTS TOVBARCODE (
    kod VARCHAR2(20),
    barcode VARCHAR2(40),
    hlavny VARCHAR2(1)
);
CREATE TABLE IF NOT EXISTS FIRMY (
    firma VARCHAR2(20),
    pobocka VARCHAR2(10),
    nazov1 VARCHAR2(100),
    nazov2 VARCHAR2(100),
    ulica VARCHAR2(100),
    mesto VARCHAR2(100),
    psc VARCHAR2(10),
    stat VARCHAR2(10)
);
CREATE TABLE IF NOT EXISTS OBVH (
    xx VARCHAR2(40) PRIMARY KEY,
    xp VARCHAR2(10),
    druhdok VARCHAR2(10),
    cdok NUMBER(12),
    datum DATE,
    stav VARCHAR2(1),
    firma VARCHAR2(20),
    pobocka VARCHAR2(10),
    sklad VARCHAR2(10),
    d_termin DATE,
    popis VARCHAR2(200),
    edistav VARCHAR2(1)
);
CREATE TABLE IF NOT EXISTS OBVR (
    xx VARCHAR2(40) PRIMARY KEY,
    xh VARCHAR2(40),
    xn NUMBER(6),
    kod VARCHAR2(20),
    poznamka VARCHAR2(200),
    mn NUMBER(12,3),
    sklad VARCHAR2(10)
);
CREATE TABLE IF NOT EXISTS TN_PRM (
    xx VARCHAR2(200) PRIMARY KEY,
    valstr VARCHAR2(2000),
    xuo VARCHAR2(30),
    xud DATE
);
