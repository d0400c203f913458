CREATE TABLE IF NOT EXISTS blog (
    id BIGINT PRIMARY KEY,
    name VARCHAR(255),
    create_time TIMESTAMP,
    update_time TIMESTAMP
);

CREATE TABLE IF NOT EXISTS `user` (
    id INT PRIMARY KEY,
    name VARCHAR(255),
    info TEXT
);

CREATE TABLE IF NOT EXISTS student (
    id INT PRIMARY KEY,
    name VARCHAR(255)
);
