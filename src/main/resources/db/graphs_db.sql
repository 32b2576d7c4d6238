-- Database of the graph import (db.GraphDatabaseManager, db.DbGraph, db.DbConnect, db.DBTester).
-- Load as the server's administrator:  mariadb < src/main/resources/db/graphs_db.sql

CREATE DATABASE IF NOT EXISTS graphs_db;

USE graphs_db;

-- One row per graph: its graph6 line and the values that DbGraph computes from it.
CREATE TABLE IF NOT EXISTS graphs (
	g6format TEXT NOT NULL,
	vertices INT NOT NULL,
	edges INT NOT NULL,
	regular INT NOT NULL
);

-- The account that GraphDatabaseManager.connectToDatabase() and DbConnect use.
CREATE USER IF NOT EXISTS 'db_user'@'localhost' IDENTIFIED BY 'db_password';
GRANT ALL PRIVILEGES ON graphs_db.* TO 'db_user'@'localhost';
