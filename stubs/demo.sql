-- Demo data on top of schema.sql (stubs/demo.properties, tests).
-- Articles: 1001-1004 active; 1005 inactive; 1006 not for StockM (x_stockm N).
INSERT INTO TOVARY (xx, nazov, druh, znacka, x_znacka1, x_znacka2, povsort, klasifikacia, pozn, balenie, paleta, x_pn, mj, jhm, vyrobca, x_stockm, neaktivna, dodavatel, part_no) VALUES
('1001', 'Skrutka M6', 'KS', 'Tona', 'Tona SK', 'Zelezo', 'A', 'K1', 'pozn 1', 10, 500, 'PN1', 'ks', 0.05, 'Tona a.s.', 'A', NULL, '35700001', 'P-1001'),
('1002', 'Matica M6', 'KM', 'Tona', 'Tona SK', 'Zelezo', 'B', 'L2', NULL, 6, NULL, 'PN2', 'ks', NULL, 'Tona a.s.', 'A', NULL, '35700001', 'P-1002'),
('1003', 'Farba biela', 'FB', 'Dulux', 'Dulux SK', 'Farby', 'C', 'M3', NULL, NULL, NULL, NULL, 'l', 1.2, 'AkzoNobel', 'A', NULL, '35700002', NULL),
('1004', 'Stetec', 'ST', NULL, NULL, 'Naradie', NULL, NULL, NULL, 12, 240, NULL, 'ks', 0.1, NULL, 'A', NULL, '35700002', 'P-1004'),
('1005', 'Lepidlo', 'LP', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 'ks', NULL, NULL, 'A', 'A', '35700003', NULL),
('1006', 'Katalog', 'KT', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 'ks', NULL, NULL, 'N', NULL, '35700003', NULL);
-- 1001 has two main barcodes and a larger non-main one; 1002 has none.
INSERT INTO TOVBARCODE (kod, barcode, hlavny) VALUES
('1001', '8580000000011', 'A'), ('1001', '8580000000028', 'A'), ('1001', '8589999999999', NULL),
('1003', '8580000000035', 'A'), ('1004', '8580000000042', 'A');
-- 35700001 has a branch record beside its main one; 35700003 has no active article.
INSERT INTO FIRMY (firma, pobocka, nazov1, nazov2, ulica, mesto, psc, stat) VALUES
('35700001', NULL, 'Tona', 'a.s.', 'Hlavna 1', 'Bratislava', '81101', 'SK'),
('35700001', 'KE', 'Tona', 'Kosice', 'Juzna 2', 'Kosice', '04001', 'SK'),
('35700002', NULL, 'Farby', 'spol. s r.o.', 'Polna 3', 'Nitra', '94901', 'SK'),
('35700003', NULL, 'Lepidla', 's.r.o.', 'Kratka 4', 'Zilina', '01001', 'SK');
-- In S10: 1001 A, 1002 B, 1003 C, 1004 has no row. In S20: 1001 C.
INSERT INTO SKMINSTAV (kod, sklad, objbal) VALUES
('1001', 'S10', 'A'), ('1002', 'S10', 'B'), ('1003', 'S10', 'C'), ('1001', 'S20', 'C');
-- Average purchase prices per store and sale prices of group 01; 1002, 1004 and 1003 are missing from one each.
CREATE TABLE NADCENA_S10 (kod VARCHAR2(20), ncpriem NUMBER);
INSERT INTO NADCENA_S10 VALUES ('1001', 0.12345), ('1003', 4.5), ('1004', 1.2);
CREATE TABLE NADCENA_S20 (kod VARCHAR2(20), ncpriem NUMBER);
INSERT INTO NADCENA_S20 VALUES ('1001', 0.13), ('1002', 0.2), ('1003', 4.6);
CREATE TABLE CENNIK_01 (kod VARCHAR2(20), cena NUMBER);
INSERT INTO CENNIK_01 VALUES ('1001', 0.25), ('1002', 0.3), ('1004', 2.9);
-- The highest SM order already imported; a non-SM document with a higher number does not count.
INSERT INTO OBVH (xx, xp, druhdok, cdok, datum, stav, firma, pobocka, sklad) VALUES
('DEMO1', 'S1', 'SMS1', 100000100, DATE '2026-12-01', '1', '35700001', NULL, 'S10'),
('DEMO2', 'S1', 'OBS1', 100000900, DATE '2026-12-02', '1', '35700002', NULL, 'S10');
